// Stand-in for LongArrayTag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    public final long[] v;

    public LongArrayTag(long[] v) { this.v = v; }
    @Override public byte getId() { return TAG_LONG_ARRAY; }
    @Override public Tag m_6426_() { return new LongArrayTag(v.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(v, t.v); }
    @Override public int hashCode() { return Arrays.hashCode(v); }
}
