// Stand-in for ListTag (Minecraft 1.20.1 / Forge 47): a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts elements of mixed types here, unlike Minecraft's, which throws on an add whose type does
 * not match the list's.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag m_6426_() {
        ListTag copie = new ListTag();
        for (Tag t : this) copie.add(t.m_6426_());
        return copie;
    }

    /** The compound at this index, or an empty one. */
    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
