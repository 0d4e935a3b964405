// Stand-in for the item renderer (Minecraft 1.20.1 / Forge 47): draws nothing, notes the items drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void m_269128_(ItemStack pile, ItemDisplayContext contexte, int lumiere, int recouvrement, PoseStack pose,
                          MultiBufferSource tampons, Level niveau, int graine) {
        // No quads are emitted; the game's renderer draws the item's model.
        if (tampons instanceof MultiBufferSource.BufferSource b) b.objets.add(pile);
    }
}
