// Stand-in for Forge's item handler capability interface (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Forge also declares getSlotLimit.
 */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what is left over (or would be, simulated). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);

    boolean isItemValid(int slot, ItemStack stack);
}
