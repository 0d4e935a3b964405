// Stand-in for the block model renderer (Minecraft 1.20.1 / Forge 47): feeds every quad of the model to the consumer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer sommets, BlockState etat, BakedModel modele,
                            float r, float g, float b, int lumiere, int recouvrement, ModelData donnees, RenderType type) {
        // Seeded once, not before each side as in the game; r, g and b tint every quad, not only
        // tinted ones.
        RandomSource hasard = RandomSource.m_216335_(42L);
        for (Direction cote : new Direction[]{null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST})
            for (BakedQuad q : modele.getQuads(etat, cote, hasard, donnees, type))
                sommets.putBulkData(pose, q, r, g, b, 1f, lumiere, recouvrement, false);
    }
}
