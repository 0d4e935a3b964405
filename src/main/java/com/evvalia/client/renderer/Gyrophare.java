package com.evvalia.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/**
 * Le gyrophare tracé au rendu : deux lueurs carrées texturées, toujours face
 * à la caméra — un halo bleu large et un coeur blanc-bleu — dont l'intensité
 * pulse sur {@link #PERIODE} ticks.
 */
final class Gyrophare {
    private Gyrophare() {}

    /** Texture de la lueur. */
    private static final ResourceLocation LUEUR = new ResourceLocation("moretransport_bike", "textures/entity/gyrophare.png");
    /** Période d'un cycle de clignotement, en ticks. */
    private static final float PERIODE = 20f;
    private static final float HALO = 1.05f;
    private static final float COEUR = 0.34f;
    /** Intensité plancher, hors éclat. */
    private static final float FOND = 0.28f;

    /**
     * Dessine la lueur à {@code hauteur} blocs, orientée par
     * {@code versLaCamera} ; {@code age} est le temps continu du rendu.
     */
    static void dessiner(PoseStack pose, MultiBufferSource tampons,
                         Quaternionf versLaCamera, float hauteur, float age) {
        // Cosinus à la puissance 6 : pointe nette une fois par période.
        double tour = (age % PERIODE) / PERIODE * 2.0 * Math.PI;
        // Cosine is clamped at 0, so the flash is dark for half of each period. For example at age
        // 0 eclat is 1, at age 5 it is 0, and from 5 to 15 it stays 0.
        float eclat = (float) Math.pow(Math.max(0.0, Math.cos(tour)), 6);
        VertexConsumer sommets = tampons.m_6299_(RenderType.m_234338_(LUEUR));
        pose.m_85836_();
        pose.m_85837_(0, hauteur, 0);
        pose.m_252781_(versLaCamera);
        // Halo bleu large et translucide, puis coeur clair et opaque.
        lueur(pose, sommets, HALO, 45, 115, 255, FOND + (1f - FOND) * eclat, 0.55f);
        lueur(pose, sommets, COEUR, 205, 230, 255, FOND + (1f - FOND) * eclat, 1.0f);
        pose.m_85849_();
    }

    private static void lueur(PoseStack pose, VertexConsumer sommets, float rayon,
                              int r, int v, int b, float intensite, float opacite) {
        // Capped at 1 so intensity times opacity never exceeds 255.
        int a = (int) (Math.min(1f, intensite * opacite) * 255f);
        // An invisible quad is skipped; with these constants dessiner always gives a > 0.
        if (a <= 0) return;
        PoseStack.Pose ou = pose.m_85850_();
        // Corners go counter-clockwise in the camera-facing plane, with V flipped so the texture
        // is upright.
        coin(ou, sommets, -rayon, -rayon, 0f, 1f, r, v, b, a);
        coin(ou, sommets, rayon, -rayon, 1f, 1f, r, v, b, a);
        coin(ou, sommets, rayon, rayon, 1f, 0f, r, v, b, a);
        coin(ou, sommets, -rayon, rayon, 0f, 0f, r, v, b, a);
    }

    private static void coin(PoseStack.Pose ou, VertexConsumer sommets,
                             float x, float y, float u, float w, int r, int v, int b, int a) {
        sommets.m_252986_(ou.m_252922_(), x, y, 0f).m_6122_(r, v, b, a).m_7421_(u, w)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880)
                .m_252939_(ou.m_252943_(), 0f, 0f, 1f).m_5752_();
    }
}
