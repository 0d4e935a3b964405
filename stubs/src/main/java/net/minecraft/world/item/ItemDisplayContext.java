// Stand-in for ItemDisplayContext (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.item;

/**
 * Vanilla has more contexts.
 */
public enum ItemDisplayContext { FIXED }
