package com.evvalia.garage.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mojang.math.Transformation;
import com.evvalia.garage.CabinePeintureBlock;
import com.evvalia.garage.CabinePeintureBlockEntity;
import com.evvalia.garage.Machines;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rendu de la cabine de peinture : corps, portique, chariot, mât, tige et pistolet animés,
 * mélangeur sur le côté et vitres translucides.
 */
public class CabinePeintureRenderer implements BlockEntityRenderer<CabinePeintureBlockEntity> {

    /**
     * Every part model lives in the mod's "block/" model folder.
     */
    private static ResourceLocation modele(String nom) { return new ResourceLocation("moretransport_bike", "block/" + nom); }

    public static final ResourceLocation BAS = modele("cabine_peinture_bas");
    public static final ResourceLocation HAUT = modele("cabine_peinture_haut");
    public static final ResourceLocation PORTIQUE = modele("cabine_peinture_portique");
    public static final ResourceLocation CHARIOT = modele("cabine_peinture_chariot");
    public static final ResourceLocation MAT = modele("cabine_peinture_mat");
    public static final ResourceLocation TIGE = modele("cabine_peinture_tige");
    public static final ResourceLocation PISTOLET = modele("cabine_peinture_pistolet");
    public static final ResourceLocation MELANGEUR = modele("cabine_peinture_melangeur");

    /**
     * Every part drawn below must be listed here: only registered additional models can be fetched
     * by name in dessiner.
     */
    public static final List<ResourceLocation> PIECES = List.of(
            BAS, HAUT, PORTIQUE, CHARIOT, MAT, TIGE, PISTOLET, MELANGEUR);

    private static final ResourceLocation VITRE = new ResourceLocation("moretransport_bike", "textures/block/vitre_cabine.png");

    // Hauteurs en blocs, dans le repère local du bloc.
    /** Hauteur du rail du portique. */
    private static final float RAILS = 2.6875f;
    /** Hauteur du chariot. */
    private static final float CHARIOT_HAUT = 2.5625f;
    /** Hauteur de référence du mât pour placer le pistolet. */
    private static final float MAT_HAUT = 2.375f;
    /** Hauteur de la tête au repos. */
    private static final float MAT_BAS = 1.625f;
    /** Bornes de course du chariot (x) et du portique (z). */
    final static float X_MIN = -0.45f, X_MAX = 1.45f, Z_MIN = -0.55f, Z_MAX = 1.55f;

    public CabinePeintureRenderer(BlockEntityRendererProvider.Context contexte) {}

    @SubscribeEvent
    static void modeles(ModelEvent.RegisterAdditional event) { PIECES.forEach(event::register); }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Machines.CABINE_BE.get(), CabinePeintureRenderer::new);
    }

    @Override
    public void m_6922_(CabinePeintureBlockEntity cabine, float partiel, PoseStack pose, MultiBufferSource tampons, int lumiere, int recouvrement) {
        BlockState etat = cabine.m_58900_();
        // Skips a state without FACING, since the quarter turn needs it. Also skips a block entity
        // with no level, since the light lookups need one.
        if (!etat.m_61138_(CabinePeintureBlock.FACING) || cabine.m_58904_() == null) return;
        // One light value, taken at a neighbouring position, is shared by every part except the
        // mixer.
        int l = LevelRenderer.m_109541_(cabine.m_58904_(), cabine.m_58899_().m_7494_());

        pose.m_85836_();
        // Quart de tour selon FACING, autour du centre du bloc.
        Transformation quartDeTour = BlockModelRotation.m_119153_(0, angle(etat.m_61143_(CabinePeintureBlock.FACING))).m_6189_();
        // Translate to the centre, rotate, then translate back, so the quarter turn pivots on the
        // block centre. Rotating first would swing the model out of its cell.
        pose.m_252880_(0.5F, 0.5F, 0.5F);
        pose.m_252931_(quartDeTour.m_252783_());
        pose.m_252880_(-0.5F, -0.5F, -0.5F);

        VertexConsumer sommets = tampons.m_6299_(RenderType.m_110463_());
        dessiner(pose, sommets, etat, BAS, l, recouvrement);

        // Partie haute, deux blocs au-dessus du bas.
        pose.m_85836_();
        pose.m_252880_(0.0f, 2.0f, 0.0f);
        dessiner(pose, sommets, etat, HAUT, l, recouvrement);
        pose.m_85849_();

        // --- Animation ---------------------------------------------------------------
        float t = cabine.temps(partiel);
        boolean travaille = cabine.auTravail();
        // Au travail, portique et chariot balaient la cabine ; au repos, portique en bout de course, chariot centré.
        float z = travaille ? 0.5f + 0.95f * Mth.m_14031_(t * 0.05f) : Z_MIN;
        // The frequency 0.13 against 0.05 for z gives periods of about 48 and 126 ticks of t, so
        // the sweep never retraces one line.
        float x = travaille ? 0.5f + 0.95f * Mth.m_14031_(t * 0.13f) : 0.5f;
        z = Mth.m_14036_(z, Z_MIN, Z_MAX);
        x = Mth.m_14036_(x, X_MIN, X_MAX);

        // Hauteur de la tête : oscille au travail, remontée au repos.
        float tete = travaille ? 0.95f + 0.25f * Mth.m_14031_(t * 0.21f) : MAT_BAS;
        // Lacet du pistolet selon la position du chariot, borné à ±90°.
        float lacet = travaille ? -90.0f * Mth.m_14036_((x - 0.5f) / 0.3f, -1.0f, 1.0f) : 0.0f;
        float tangage = travaille ? 25.0f : 60.0f;

        // --- Portique sur son rail ---------------------------------------------------
        pose.m_85836_();
        // Subtracting 0.5 makes z a centre position: z = 0.5 leaves the gantry where its model
        // puts it, and z = -0.55 shifts it by -1.05.
        pose.m_252880_(0.0f, RAILS, z - 0.5f);
        dessiner(pose, sommets, etat, PORTIQUE, l, recouvrement);
        pose.m_85849_();

        // --- Chariot -----------------------------------------------------------------
        pose.m_85836_();
        pose.m_252880_(x - 0.5f, CHARIOT_HAUT, z - 0.5f);
        dessiner(pose, sommets, etat, CHARIOT, l, recouvrement);

        // --- Mât sous le chariot -----------------------------------------------------
        pose.m_252880_(0.0f, -0.1875f, 0.0f);
        dessiner(pose, sommets, etat, MAT, l, recouvrement);

        // Tige étirée selon la descente de la tête, puis pistolet orienté.
        float course = Math.max(0.01f, MAT_BAS - tete);
        // The scale is pushed and popped around the rod alone, so it does not stretch the gun.
        pose.m_85836_();
        pose.m_252880_(0.0f, -0.75f, 0.0f);
        pose.m_85841_(1.0f, course, 1.0f);
        dessiner(pose, sommets, etat, TIGE, l, recouvrement);
        pose.m_85849_();
        // The gun is placed relative to the mast reference height. For example, a head at 0.95
        // gives -1.425. Moving to the cell centre first makes yaw and pitch pivot there.
        pose.m_252880_(0.5f, tete - MAT_HAUT, 0.5f);
        pose.m_252781_(Axis.f_252436_.m_252977_(lacet));
        pose.m_252781_(Axis.f_252529_.m_252977_(tangage));
        dessiner(pose, sommets, etat, PISTOLET, l, recouvrement);
        pose.m_85849_(); // chariot

        // Mélangeur à deux blocs sur le côté, éclairé depuis sa propre position.
        pose.m_85836_();
        pose.m_252880_(2.0f, 0.0f, 0.0f);

        // Light is taken two blocks clockwise of FACING. That is where local +2 on x lands after
        // the quarter turn, so the mixer is lit where it actually stands.
        dessiner(pose, sommets, etat, MELANGEUR,
                LevelRenderer.m_109541_(cabine.m_58904_(),
                        cabine.m_58899_().m_5484_(etat.m_61143_(CabinePeintureBlock.FACING).m_122427_(),2)),
                recouvrement);
        pose.m_85849_(); // mélangeur
        // The panes are drawn last, after all solid parts, still inside the rotated frame, and
        // with their own translucent buffer.
        vitres(pose, tampons, l);
        pose.m_85849_();
    }

    /** Vitres latérales, arrière et toit ; l'avant reste ouvert. */
    private static void vitres(PoseStack pose, MultiBufferSource tampons, int lumiere) {
        VertexConsumer vc = tampons.m_6299_(RenderType.m_110473_(VITRE));
        // The inset keeps each pane slightly inside the 3×3×3 shell (-1 to 2 across, 0 to 3 high)
        // rather than on the outer faces.
        float e = 0.03f;
        quad(pose, vc, lumiere, new float[][]{ // gauche (x=-1)
                {-1 + e, 0, -1}, {-1 + e, 0, 2}, {-1 + e, 3, 2}, {-1 + e, 3, -1}}, 3, 3);
        quad(pose, vc, lumiere, new float[][]{ // droite (x=2)
                {2 - e, 0, 2}, {2 - e, 0, -1}, {2 - e, 3, -1}, {2 - e, 3, 2}}, 3, 3);
        quad(pose, vc, lumiere, new float[][]{ // face arrière (z=-1)
                {-1, 0, -1 + e}, {2, 0, -1 + e}, {2, 3, -1 + e}, {-1, 3, -1 + e}}, 3, 3);
        quad(pose, vc, lumiere, new float[][]{ // toit (y=3)
                {-1, 3 - e, -1}, {2, 3 - e, -1}, {2, 3 - e, 2}, {-1, 3 - e, 2}}, 3, 3);
    }

    /**
     * u and v are texture repeats. Each pane here spans 3 blocks with 3 units, so there is one
     * texture unit per block.
     */
    private static void quad(PoseStack pose, VertexConsumer vc, int lumiere, float[][] c, float u, float v) {
        PoseStack.Pose p = pose.m_85850_();
        // uv[i] matches corner i: the two lower corners take v, the two upper ones take 0.
        float[][] uv = {{0, v}, {u, v}, {u, 0}, {0, 0}};
        // Emitting the quad in both windings makes it face both ways, so a pane shows from inside
        // and outside.
        for (int[] ordre : new int[][]{{0, 1, 2, 3}, {3, 2, 1, 0}}) // recto puis verso
            for (int i : ordre) {
                vc.m_252986_(p.m_252922_(), c[i][0], c[i][1], c[i][2])
                  .m_6122_(255, 255, 255, 255).m_7421_(uv[i][0], uv[i][1])
                  .m_86008_(OverlayTexture.f_118083_).m_85969_(lumiere)
                  .m_252939_(p.m_252943_(), 0, 1, 0).m_5752_();
            }
    }

    /** Dessine un modèle additionnel avec la pose courante. */
    private static void dessiner(PoseStack pose, VertexConsumer sommets, BlockState etat, ResourceLocation quel, int lumiere, int recouvrement) {
        // Every part goes through the solid block render type, whatever buffer the caller passed.
        Minecraft jeu = Minecraft.m_91087_();
        jeu.m_91289_().m_110937_().renderModel(pose.m_85850_(), sommets, etat,
                jeu.m_91304_().getModel(quel), 1, 1, 1, lumiere, recouvrement, ModelData.EMPTY, RenderType.m_110463_());
    }

    private static int angle(Direction face) {
        // NORTH, and any vertical face, falls back to 0°.
        return switch (face) { case EAST -> 90; case SOUTH -> 180; case WEST -> 270; default -> 0; };
    }

    /**
     * Returns true because the parts reach well beyond the origin block, up to three high plus the
     * side mixer.
     */
    @Override
    public boolean m_5932_(CabinePeintureBlockEntity cabine) { return true; }
}
