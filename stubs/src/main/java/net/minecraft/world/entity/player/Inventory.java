// Stand-in for Inventory (Minecraft 1.20.1 / Forge 47): 36 slots, 0..8 the hotbar, and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public ItemStack offhand = ItemStack.f_41583_;
    public int selected;

    public Inventory(Player player) { f_35978_ = player; }

    public net.minecraft.network.chat.Component m_5446_() { return net.minecraft.network.chat.Component.m_237115_("container.inventory"); }

    public ItemStack getSelected() { return f_35974_.get(selected); }

    /** Adds to matching stacks, then to empty slots; true when all of it fit (the rest stays in the stack). */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Vanilla first tops up the selected slot, then the off hand, before it scans the rest.
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_41656_(s, stack) && s.m_41613_() < s.getMaxStackSize()) {
                int n = Math.min(stack.m_41613_(), s.getMaxStackSize() - s.m_41613_());
                s.grow(n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int n = Math.min(stack.m_41613_(), stack.getMaxStackSize());
                f_35974_.set(i, stack.m_255036_(n));
                stack.m_41774_(n);
            }
        }
        return stack.m_41619_();
    }

    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < 36; i++) if (!f_35974_.get(i).m_41619_() && ItemStack.m_41656_(f_35974_.get(i), stack)) return i;
        return -1;
    }

    public int m_18947_(Item item) {
        int n = 0;
        for (ItemStack s : f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    /**
     * Vanilla counts 41 slots, adding four armour slots and the off hand; here the off hand sits
     * outside slot indexing.
     */
    @Override public int m_6643_() { return 36; }
    @Override public boolean m_7983_() { return f_35974_.stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < 36 ? f_35974_.get(slot) : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_()) return ItemStack.f_41583_;
        ItemStack pris = s.m_255036_(Math.min(count, s.m_41613_()));
        s.m_41774_(pris.m_41613_());
        if (s.m_41619_()) f_35974_.set(slot, ItemStack.f_41583_);
        return pris;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        f_35974_.set(slot, ItemStack.f_41583_);
        return s;
    }

    @Override public void m_6836_(int slot, ItemStack stack) { f_35974_.set(slot, stack); }
    @Override public void m_6596_() {}
    /**
     * Always true here; vanilla returns false once the player is removed.
     */
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() { Collections.fill(f_35974_, ItemStack.f_41583_); offhand = ItemStack.f_41583_; }
}
