// Stand-in for Forge's menu slot over an item handler (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int rang;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.rang = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && handler.isItemValid(rang, stack);
    }

    @Override
    public ItemStack m_7993_() {
        return handler.getStackInSlot(rang);
    }

    /**
     * Forge casts to IItemHandlerModifiable; here any handler other than an ItemStackHandler
     * throws ClassCastException.
     */
    @Override
    public void m_5852_(ItemStack stack) {
        ((ItemStackHandler) handler).setStackInSlot(rang, stack);
        m_6654_();
    }

    @Override
    public ItemStack m_6201_(int count) {
        return handler.extractItem(rang, count, false);
    }
}
