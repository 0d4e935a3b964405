// Stand-in for block entity renderer providers (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context contexte);

    /**
     * Empty, unlike the game's context.
     */
    record Context() {}
}
