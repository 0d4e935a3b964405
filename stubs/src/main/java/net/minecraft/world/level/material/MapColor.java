// Stand-in for MapColor (Minecraft 1.20.1 / Forge 47): vanilla map colours, named by their field.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283906_ = new MapColor();
    public static final MapColor f_283832_ = new MapColor();
}
