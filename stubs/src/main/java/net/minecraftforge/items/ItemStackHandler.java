// Stand-in for Forge's plain item handler over a fixed number of slots (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.items;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack there = stacks[slot];
        // Only the item's own max stack size caps a slot here; Forge also applies getSlotLimit, 64
        // by default.
        int room = stack.getMaxStackSize();
        if (!there.m_41619_()) {
            if (!ItemStack.m_41656_(there, stack)) return stack;
            room -= there.m_41613_();
        }
        if (room <= 0) return stack;
        int put = Math.min(room, stack.m_41613_());
        if (!simulate) {
            if (there.m_41619_()) stacks[slot] = stack.m_255036_(put);
            else there.grow(put);
            onContentsChanged(slot);
        }
        return put == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - put);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack there = stacks[slot];
        int n = Math.min(amount, there.m_41613_());
        if (n <= 0 || there.m_41619_()) return ItemStack.f_41583_;
        if (!simulate) {
            stacks[slot] = n == there.m_41613_() ? ItemStack.f_41583_ : there.m_255036_(there.m_41613_() - n);
            onContentsChanged(slot);
        }
        return there.m_255036_(n);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    protected void onContentsChanged(int slot) {
    }

    /** {Items: [{Slot, ...stack}], Size}. */
    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            stacks[i].m_41739_(t);
            items.add(t);
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Items", items);
        nbt.m_128405_("Size", stacks.length);
        return nbt;
    }

    /**
     * Forge calls onLoad after reading; this stub has no such hook.
     */
    public void deserializeNBT(CompoundTag nbt) {
        stacks = new ItemStack[nbt.m_128441_("Size") ? nbt.m_128451_("Size") : stacks.length];
        Arrays.fill(stacks, ItemStack.f_41583_);
        ListTag items = nbt.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.getCompound(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.m_41712_(t);
        }
    }
}
