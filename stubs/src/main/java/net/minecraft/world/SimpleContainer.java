// Stand-in for SimpleContainer (Minecraft 1.20.1 / Forge 47): a fixed list of stacks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] piles;

    public SimpleContainer(int size) {
        piles = new ItemStack[size];
        java.util.Arrays.fill(piles, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return piles.length; }
    @Override public boolean m_7983_() { for (ItemStack s : piles) if (!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < piles.length ? piles[slot] : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack pris = s.m_255036_(Math.min(count, s.m_41613_()));
        s.m_41774_(pris.m_41613_());
        if (s.m_41619_()) piles[slot] = ItemStack.f_41583_;
        m_6596_();
        return pris;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (slot >= 0 && slot < piles.length) piles[slot] = ItemStack.f_41583_;
        return s;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        // This stub does not clamp the stack, unlike Minecraft, which cuts a non-empty stack down
        // to the container's maximum stack size.
        piles[slot] = stack;
        m_6596_();
    }

    /**
     * This stub does nothing here, where Minecraft notifies the container's listeners.
     */
    @Override public void m_6596_() {}
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() { java.util.Arrays.fill(piles, ItemStack.f_41583_); m_6596_(); }

    /** Empties the container and returns the non-empty stacks it held. */
    public List<ItemStack> m_19195_() {
        List<ItemStack> l = new ArrayList<>();
        for (int i = 0; i < piles.length; i++) if (!piles[i].m_41619_()) l.add(m_8016_(i));
        m_6596_();
        return l;
    }

    /** Non-empty stacks with their slot. */
    public ListTag m_7927_() {
        ListTag l = new ListTag();
        for (int i = 0; i < piles.length; i++) {
            if (piles[i].m_41619_()) continue;
            CompoundTag t = piles[i].m_41739_(new CompoundTag());
            // This stub stores a Slot index, unlike Minecraft, which saves the stacks without
            // slots and reloads them by adding each one in turn.
            t.m_128405_("Slot", i);
            l.add(t);
        }
        return l;
    }

    public void m_7797_(ListTag l) {
        java.util.Arrays.fill(piles, ItemStack.f_41583_);
        for (Tag t : l) if (t instanceof CompoundTag c) {
            int i = c.m_128451_("Slot");
            if (i >= 0 && i < piles.length) piles[i] = ItemStack.m_41712_(c);
        }
    }
}
