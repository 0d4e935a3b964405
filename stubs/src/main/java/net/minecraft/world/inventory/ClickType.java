// Stand-in for ClickType (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.inventory;

/**
 * Vanilla has five more types.
 */
public enum ClickType { PICKUP, QUICK_MOVE }
