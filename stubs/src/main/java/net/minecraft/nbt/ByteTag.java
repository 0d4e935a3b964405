// Stand-in for ByteTag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    public final byte v;

    public ByteTag(byte v) { this.v = v; }
    @Override public Number value() { return v; }
    @Override public byte getId() { return TAG_BYTE; }
}
