// Stand-in for Tag, the NBT value (Minecraft 1.20.1 / Forge 47).
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1, TAG_INT = 3, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8, TAG_LIST = 9,
            TAG_COMPOUND = 10, TAG_LONG_ARRAY = 12;

    byte getId();

    Tag m_6426_();
}
