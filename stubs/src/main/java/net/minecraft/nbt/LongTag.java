// Stand-in for LongTag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    public final long v;

    public LongTag(long v) { this.v = v; }
    @Override public Number value() { return v; }
    @Override public byte getId() { return TAG_LONG; }
}
