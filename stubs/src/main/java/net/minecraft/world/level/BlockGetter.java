// Stand-in for BlockGetter (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.level;

/**
 * This interface declares nothing, unlike the real one, which declares the block and block-entity
 * lookups.
 */
public interface BlockGetter {
}
