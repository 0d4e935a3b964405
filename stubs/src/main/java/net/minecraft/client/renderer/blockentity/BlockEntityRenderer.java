// Stand-in for a block entity renderer (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void m_6922_(T entite, float partiel, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement);

    /** Drawn even when the block is off screen. */
    default boolean m_5932_(T entite) { return false; }

    /** Farthest distance it is drawn at, in blocks. */
    default int m_142163_() { return 64; }
}
