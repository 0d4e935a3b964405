// Stand-in for Forge's fluid handler of an item (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    /** The item after the handler's changes (a drained can may become another item). */
    ItemStack getContainer();
}
