// Stand-in for StringTag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

public record StringTag(String v) implements Tag {
    @Override public byte getId() { return TAG_STRING; }
    @Override public Tag m_6426_() { return this; }
}
