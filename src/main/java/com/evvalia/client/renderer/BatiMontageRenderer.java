/*
 * Draws an assembly bench block entity. It first turns to the block's facing and draws the baked
 * model of each step already placed, lit with dessus. Unless the bench is finished, it then draws
 * the next step as a translucent pulsing ghost at a fixed brightness, coloured by the held item. A
 * bench with no recipe shows, through premiere, the first step that matches the held item, or else
 * the first step found.
 */
package com.evvalia.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.morecubic.port1201.RecipeHolder;
import com.evvalia.block.BatiMontageBlock;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.recette.MontageRecipe;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/**
 * Rendu du bâti de montage : un modèle par étape déjà posée, puis la
 * prochaine étape à poser en fantôme pulsant, teinté selon l'objet tenu.
 */
public class BatiMontageRenderer implements BlockEntityRenderer<BatiMontageBlockEntity> {
    /**
     * The null entry asks getQuads for the quads not tied to a face, and the six directions follow
     * it, so the ghost gathers all of the model's quads.
     */
    private static final Direction[] COTES = {
            null, Direction.UP, Direction.DOWN, Direction.NORTH,
            Direction.SOUTH, Direction.WEST, Direction.EAST};

    public BatiMontageRenderer(BlockEntityRendererProvider.Context contexte) {}

    @Override
    public void m_6922_(BatiMontageBlockEntity bati, float partiel, PoseStack pose,
                        MultiBufferSource tampons, int lumiere, int recouvrement) {
        BlockState etat = bati.m_58900_();
        // Both exits happen before the pose stack is touched, so nothing is left to undo.
        if (!etat.m_61138_(BatiMontageBlock.FACING) || bati.m_58904_() == null) return;
        Minecraft jeu = Minecraft.m_91087_();
        int dessus = LevelRenderer.m_109541_(bati.m_58904_(), bati.m_58899_().m_7494_());

        pose.m_85836_();
        // The offsets (0.5, 1, 0.5) and (-0.5, 0, -0.5) bracket the facing rotation, so models
        // pivot about the block's centre column rather than its corner and sit one block higher.
        pose.m_252880_(0.5f, 1.0f, 0.5f);
        pose.m_252781_(Axis.f_252436_.m_252977_(-etat.m_61143_(BatiMontageBlock.FACING).m_122435_()));
        pose.m_252880_(-0.5f, 0f, -0.5f);

        MontageRecipe montage = bati.montage();
        VertexConsumer montees = tampons.m_6299_(Sheets.m_110790_());
        int etape = bati.etape();
        // The loop is bounded by both etape and the step count, so etape 5 with three steps draws
        // three models without an index error.
        if (montage != null) {
            // Un modèle par étape déjà posée.
            for (int i = 0; i < etape && i < montage.etapes().size(); i++) {
                BakedModel modele = jeu.m_91304_().getModel(montage.etapes().get(i).modele());
                jeu.m_91289_().m_110937_().renderModel(pose.m_85850_(), montees,
                        etat, modele, 1f, 1f, 1f, dessus, OverlayTexture.f_118083_,
                        ModelData.EMPTY, RenderType.m_110463_());
            }
        }

        // Fantôme pulsant de la prochaine étape : vert si la pièce tenue
        // convient, rouge si c'est une autre pièce, bleuté sinon.
        MontageRecipe.Etape attendue = bati.attendue();
        // With a recipe set but no expected step, no ghost is drawn. With no recipe, a ghost can
        // still appear through premiere.
        if (jeu.f_91074_ != null && !bati.fini() && (attendue != null || montage == null)) {
            ItemStack tenue = jeu.f_91074_.m_21205_();
            // Sans étape attendue (bâti nu), on montre la première étape
            // correspondant à l'objet tenu.
            MontageRecipe.Etape montree = attendue != null ? attendue
                    : premiere(bati, tenue);
            if (montree != null) {
                float r; float v; float b;
                // Green when the held item matches the step's piece, red when estUnePiece accepts
                // it as some other piece, pale blue otherwise.
                if (tenue.m_150930_(montree.piece())) { r = 0.35f; v = 1.0f; b = 0.4f; }
                else if (bati.estUnePiece(tenue)) { r = 1.0f; v = 0.28f; b = 0.22f; }
                else { r = 0.75f; v = 0.85f; b = 1.0f; }
                // Reducing game time modulo 72000 before it becomes a float keeps the value small
                // enough that adding the fractional partiel still changes it.
                float temps = (bati.m_58904_().m_46467_() % 72000L) + partiel;
                float alpha = 0.38f + 0.14f * Mth.m_14031_(temps * 0.15f);
                VertexConsumer fantome = tampons.m_6299_(RenderType.m_110473_(TextureAtlas.f_118259_));
                BakedModel modele = jeu.m_91304_().getModel(montree.modele());
                // A fixed seed gives the same quad selection on every frame.
                RandomSource hasard = RandomSource.m_216335_(42);
                for (Direction cote : COTES) {
                    for (BakedQuad face : modele.getQuads(null, cote, hasard, ModelData.EMPTY, null)) {
                        // The fixed light value makes the ghost's brightness independent of its
                        // surroundings, unlike the placed steps.
                        fantome.putBulkData(pose.m_85850_(), face, r, v, b, alpha,
                                15728880, OverlayTexture.f_118083_, false);
                    }
                }
            }
        }
        pose.m_85849_();
    }

    /** Première étape d'un montage qui accepte l'objet tenu ; à défaut la
     *  première étape trouvée ; null sans monde ou sans montage. */
    @Nullable
    private static MontageRecipe.Etape premiere(BatiMontageBlockEntity bati,
                                                ItemStack tenue) {
        if (bati.m_58904_() == null) return null;
        MontageRecipe.Etape defaut = null;
        for (RecipeHolder<MontageRecipe> holder : BatiMontageBlockEntity.montages(bati.m_58904_())) {
            // Recipes with no step 0 are skipped. Example: if A starts with piece X and B with
            // piece Y, holding Y returns B's step and holding anything else returns A's.
            MontageRecipe.Etape premiere = holder.value().etape(0);
            if (premiere == null) continue;
            if (defaut == null) defaut = premiere;
            if (tenue.m_150930_(premiere.piece())) return premiere;
        }
        return defaut;
    }

    @Override
    public boolean m_5932_(BatiMontageBlockEntity bati) {
        return true;
    }

    public int m_142163_() {
        return 64;
    }
}
