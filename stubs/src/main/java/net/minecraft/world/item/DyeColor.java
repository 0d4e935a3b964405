// Stand-in for DyeColor (Minecraft 1.20.1 / Forge 47): the sixteen dyes by id, each with a plain colour.
package net.minecraft.world.item;

import javax.annotation.Nullable;

public enum DyeColor {
    /**
     * Vanilla's diffuse colours differ from these plain values.
     */
    WHITE(0xFFFFFF), ORANGE(0xFF8000), MAGENTA(0xFF00FF), LIGHT_BLUE(0x80C0FF), YELLOW(0xFFFF00), LIME(0x80FF00),
    PINK(0xFF80C0), GRAY(0x808080), LIGHT_GRAY(0xC0C0C0), CYAN(0x00FFFF), PURPLE(0x8000FF), BLUE(0x0000FF),
    BROWN(0x804000), GREEN(0x008000), RED(0xFF0000), BLACK(0x000000);

    private final int rgb;

    DyeColor(int rgb) { this.rgb = rgb; }

    public int m_41060_() { return ordinal(); }
    public String m_41065_() { return name().toLowerCase(java.util.Locale.ROOT); }

    /** The colour as red, green, blue in 0..1. */
    public float[] m_41068_() { return new float[] {(rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f}; }

    public static DyeColor m_41053_(int id) { return id >= 0 && id < values().length ? values()[id] : WHITE; }

    /** Forge: the colour of a dye item, or null. */
    @Nullable public static DyeColor getColor(ItemStack stack) { return stack.m_41720_() instanceof DyeItem d ? d.couleur : null; }
}
