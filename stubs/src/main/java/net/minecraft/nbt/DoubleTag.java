// Stand-in for DoubleTag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    public final double v;

    public DoubleTag(double v) { this.v = v; }
    @Override public Number value() { return v; }
    @Override public byte getId() { return TAG_DOUBLE; }
}
