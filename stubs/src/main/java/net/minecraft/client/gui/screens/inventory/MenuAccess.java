// Stand-in for a screen bound to a menu (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * No getMenu() here.
 */
public interface MenuAccess<T extends AbstractContainerMenu> {
}
