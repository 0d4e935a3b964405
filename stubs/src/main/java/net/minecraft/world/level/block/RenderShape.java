// Stand-in for RenderShape (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.level.block;

/**
 * The real enum's ENTITYBLOCK_ANIMATED is absent, so MODEL's ordinal differs.
 */
public enum RenderShape { INVISIBLE, MODEL }
