// Stand-in for entity renderer providers (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context contexte);

    /**
     * Context holds only three of the parts the game's renderer context carries.
     */
    record Context(EntityRenderDispatcher dispatcher, BlockRenderDispatcher blocs, Font police) {
        public BlockRenderDispatcher m_234597_() { return blocs; }
    }
}
