// Stand-in for IntTag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    public final int v;

    public IntTag(int v) { this.v = v; }
    @Override public Number value() { return v; }
    @Override public byte getId() { return TAG_INT; }
}
