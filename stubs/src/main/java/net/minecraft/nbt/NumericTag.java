// Stand-in for the numeric NBT tags (Minecraft 1.20.1 / Forge 47): one class per type, value held as a Number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number value();

    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && value().equals(((NumericTag) o).value()); }
    @Override public int hashCode() { return value().hashCode(); }
    @Override public String toString() { return String.valueOf(value()); }
}
