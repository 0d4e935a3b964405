// Stand-in for an item tint (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack pile, int couche);
}
