// Stand-in for CompoundTag (Minecraft 1.20.1 / Forge 47): named tags; absent or mistyped keys read as 0, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copie = new CompoundTag();
        tags.forEach((k, v) -> copie.tags.put(k, v.m_6426_()));
        return copie;
    }

    public Set<String> keys() { return tags.keySet(); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public void m_128473_(String key) { tags.remove(key); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }
    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); }
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); }
    /**
     * Stores two longs here, while Minecraft stores an int array of four, so a UUID written by one
     * does not read in the other.
     */
    public void putUUID(String key, UUID id) { tags.put(key, new LongArrayTag(new long[] {id.getMostSignificantBits(), id.getLeastSignificantBits()})); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public boolean m_128456_() { return tags.isEmpty(); }

    private Number nombre(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }
    public int m_128451_(String key) { return nombre(key).intValue(); }
    public float m_128457_(String key) { return nombre(key).floatValue(); }
    public boolean m_128471_(String key) { return nombre(key).intValue() != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.v() : ""; }
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.v : new long[0]; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /**
     * A missing or malformed entry gives null here, where Minecraft throws.
     */
    public UUID getUUID(String key) { long[] a = m_128467_(key); return a.length == 2 ? new UUID(a[0], a[1]) : null; }

    /** The list under this key when its elements are of this type (or it is empty), else an empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type)) return l;
        return new ListTag();
    }

    /** Copies the other tag's entries into this one, merging nested compounds. */
    public CompoundTag merge(CompoundTag autre) {
        autre.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag ici) ici.merge(c);
            else tags.put(k, v.m_6426_());
        });
        return this;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }
}
