/*
 * Renders the lift each frame by drawing three extra models posed by the platform's interpolated
 * height. The renderer reads that height and derives the platform's top and underside in blocks.
 * It then rotates the pose about the block centre by a quarter-turn taken from FACING. Inside that
 * rotation it draws four scissor arms tilted to span the gap, a jack rod stretched up to the
 * underside, and the platform itself. The models are registered through RegisterAdditional and the
 * renderer through RegisterRenderers.
 */
package com.evvalia.garage.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mojang.math.Transformation;
import com.evvalia.garage.Machines;
import com.evvalia.garage.PontElevateurBlock;
import com.evvalia.garage.PontElevateurBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rendu du pont élévateur : bras en ciseaux, tige du vérin et plateau, placés selon la
 * hauteur animée du plateau, dans le repère du bloc tourné selon FACING.
 */
public class PontElevateurRenderer implements BlockEntityRenderer<PontElevateurBlockEntity> {

    private static ResourceLocation modele(String nom) { return new ResourceLocation("moretransport_bike", "block/" + nom); }

    public static final ResourceLocation PLATEAU = modele("pont_elevateur_plateau");
    public static final ResourceLocation BRAS = modele("pont_elevateur_bras");
    public static final ResourceLocation TIGE = modele("pont_elevateur_tige");

    public static final List<ResourceLocation> PIECES = List.of(PLATEAU, BRAS, TIGE);

    /** Longueur des bras, hauteur du longeron et base du vérin, en blocs. */
    private static final float BRAS_L = 24f / 16f, LONGERON = 1f / 16f, VERIN = 2.5f / 16f;

    public PontElevateurRenderer(BlockEntityRendererProvider.Context contexte) {}

    @SubscribeEvent
    static void modeles(ModelEvent.RegisterAdditional event) { PIECES.forEach(event::register); }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Machines.PONT_BE.get(), PontElevateurRenderer::new);
    }

    @Override
    public void m_6922_(PontElevateurBlockEntity pont, float partiel, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement) {
        BlockState etat = pont.m_58900_();
        if (!etat.m_61138_(PontElevateurBlock.FACING) || pont.m_58904_() == null) return;
        // Light is sampled once and reused for every part, so all pieces share one brightness.
        int l = LevelRenderer.m_109541_(pont.m_58904_(), pont.m_58899_().m_7494_());

        float h = pont.hauteurVue(partiel); // hauteur animée du plateau
        // PontElevateurBlock gives heights in pixels, and dividing by 16 turns them into blocks. h
        // scales the travel COURSE above the resting top dessus(0), and the underside is that top
        // minus the platform thickness.
        float dessus = PontElevateurBlock.dessus(0) / 16f + h * PontElevateurBlock.COURSE / 16f;
        float dessous = dessus - PontElevateurBlock.EPAISSEUR / 16f;

        pose.m_85836_();
        Transformation quartDeTour = BlockModelRotation.m_119153_(0, angle(etat.m_61143_(PontElevateurBlock.FACING))).m_6189_();
        // Translating to the centre, rotating, then translating back makes the quarter-turn pivot
        // about the block centre instead of its corner.
        pose.m_252880_(0.5f, 0.5f, 0.5f);
        pose.m_252931_(quartDeTour.m_252783_());
        pose.m_252880_(-0.5f, -0.5f, -0.5f);

        VertexConsumer sommets = tampons.m_6299_(RenderType.m_110463_());

        // Bras en ciseaux : leur inclinaison suit l'écart entre le longeron et le dessous du plateau.
        float ecart = Math.max(0f, dessous - LONGERON);
        // An arm of length BRAS_L tilted by angle rises BRAS_L·sin(angle), so it spans exactly
        // ecart; for example, ecart 0.75 gives asin(0.5) = 30°. The min(1, …) keeps asin defined
        // once ecart exceeds 1.5, where the arms simply stand vertical.
        float angle = (float) Math.toDegrees(Math.asin(Math.min(1f, ecart / BRAS_L)));
        // X des deux paires de bras
        for (float x : new float[]{0.28125f, 0.71875f}) {
            // Rotating by +angle and -angle crosses the two arms of a pair at their shared
            // midpoint, which sits halfway between the longeron and the underside.
            for (float signe : new float[]{1f, -1f}) { // les deux bras croisés de chaque paire
                pose.m_85836_();
                pose.m_252880_(x, LONGERON + ecart / 2f, 0.5f); // milieu du bras
                pose.m_252781_(Axis.f_252529_.m_252977_(signe * angle));
                dessiner(pose, sommets, etat, BRAS, l, recouvrement);
                pose.m_85849_();
            }
        }

        // Tige du vérin, étirée jusqu'au dessous du plateau.
        float tige = Math.max(0.01f, dessous - VERIN);
        pose.m_85836_();
        pose.m_252880_(0f, VERIN, 0f);
        // The vertical scale equals the distance from the jack base to the underside; the 0.01
        // floor keeps the scale positive when the platform is at or below the base.
        pose.m_85841_(1f, tige, 1f);
        dessiner(pose, sommets, etat, TIGE, l, recouvrement);
        pose.m_85849_();

        // Plateau
        pose.m_85836_();
        pose.m_252880_(0f, dessous, 0f);
        dessiner(pose, sommets, etat, PLATEAU, l, recouvrement);
        pose.m_85849_(); // plateau

        // Closes the rotation push opened before the parts, handing the pose stack back as it was
        // received.
        pose.m_85849_(); // centrage
    }

    /**
     * Looks up the extra model by id from the model manager and renders it untinted with the
     * current pose and the solid render type.
     */
    private static void dessiner(PoseStack pose, VertexConsumer sommets, BlockState etat, ResourceLocation quel, int lumiere, int recouvrement) {
        Minecraft jeu = Minecraft.m_91087_();
        jeu.m_91289_().m_110937_().renderModel(pose.m_85850_(), sommets, etat,
                jeu.m_91304_().getModel(quel), 1, 1, 1, lumiere, recouvrement, ModelData.EMPTY, RenderType.m_110463_());
    }

    private static int angle(Direction face) {
        // NORTH and both vertical directions fall to the default of 0 degrees.
        return switch (face) { case EAST -> 90; case SOUTH -> 180; case WEST -> 270; default -> 0; };
    }
}
