// Stand-in for FloatTag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    public final float v;

    public FloatTag(float v) { this.v = v; }
    @Override public Number value() { return v; }
    @Override public byte getId() { return TAG_FLOAT; }
}
