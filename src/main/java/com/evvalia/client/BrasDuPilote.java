/*
 * Redraws the rider's arms after the living-entity render, as two boxes per arm, whenever
 * PosePilote reports a bent elbow. dessiner checks that the entity is the one PosePilote is posing
 * and that the model is a PlayerModel. It then rebuilds the player model's frame on the event's
 * pose stack using lacetDuCorps, and for each bent arm draws the upper arm and the forearm through
 * morceau, which emits five faces through face. It reads the static arrays COUDES, ROULIS and
 * MEMBRES that PosePilote fills for this rider in the same frame, so it must run before they are
 * cleared.
 */
package com.evvalia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Quaternionf;

/**
 * Les bras pliés du pilote : quand un coude plie, {@link PosePilote} cache le
 * bras du modèle ; on le redessine ici en deux morceaux, le bras jusqu'au coude
 * puis l'avant-bras tourné au coude, avec la peau du joueur et sa manche.
 */
public final class BrasDuPilote {
    private BrasDuPilote() {}

    /** Du pivot de l'épaule au coude, en pixels du modèle (RiderTilt.BRAS). */
    private static final float COUDE = 4f;

    /**
     * HIGH priority, so this runs before RiderTilt.apres, which clears PosePilote.pour and pops the
     * rider's matrix. The stack is then in the rider's frame, before the model transforms.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void dessiner(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity pilote = event.getEntity();
        // Returns at once for any other entity or a non-player model. It also returns when both
        // elbows are exactly 0, because then no arm was hidden and there is nothing to redraw.
        if (pilote != PosePilote.pour || !(event.getRenderer().m_7200_() instanceof PlayerModel)
                || PosePilote.COUDES[0] == 0f && PosePilote.COUDES[1] == 0f) {
            return;
        }
        PoseStack pose = event.getPoseStack();
        // The whole pass sits inside this push, which the m_85849_ at the end pops, so the matrix
        // handed to later handlers is unchanged.
        pose.m_85836_();
        // Le repère du modèle, comme le pose le rendu du joueur : lacet du corps,
        // retourné, à l'échelle du joueur, puis en pixels.
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - lacetDuCorps(pilote, event.getPartialTick())));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_85841_(0.9375f, 0.9375f, 0.9375f);
        pose.m_85837_(0, -1.501, 0);
        pose.m_85841_(1 / 16f, 1 / 16f, 1 / 16f);
        // One vertex buffer serves the whole pass, textured with the rider's own image from peau.
        // Skin and sleeve are therefore both read from the same 64 x 64 image.
        VertexConsumer sommets = event.getMultiBufferSource().m_6299_(RenderType.m_110473_(peau(event, pilote)));
        int lumiere = event.getPackedLight();
        for (int b = 0; b < 2; b++) {
            // A straight arm on this side was left to the model, so it is not drawn twice.
            if (PosePilote.COUDES[b] == 0f) continue;
            // Bras droit (b = 0) à x -5 : peau en (40, 16), manche en (40, 32) ;
            // bras gauche à x 5 : peau en (32, 48), manche en (48, 48).
            float x0 = b == 0 ? -3f : -1f;
            int u = b == 0 ? 40 : 32, v = b == 0 ? 16 : 48, um = b == 0 ? 40 : 48, vm = b == 0 ? 32 : 48;
            pose.m_85836_();
            // A nested push per arm, placed at the shoulder pivot 5 pixels to the side and 2 down,
            // so both arms start from the same body frame.
            pose.m_252880_(b == 0 ? -5f : 5f, 2f, 0f);
            // Same rotation order as a model part: roll, then yaw, then pitch.
            pose.m_252781_(new Quaternionf().rotationZYX(PosePilote.ROULIS[b], PosePilote.MEMBRES[2 * b + 1], PosePilote.MEMBRES[2 * b]));
            // L'épaule (2 px) et le bras jusqu'au coude : le haut de la peau du bras.
            morceau(pose.m_85850_(), sommets, x0, -2f, 0f, u, v, 0f, true, lumiere);
            // The same box, inflated by 0.25 and textured from the sleeve area, forms the outer
            // layer. It is drawn under the same matrix so skin and sleeve move together.
            morceau(pose.m_85850_(), sommets, x0, -2f, 0.25f, um, vm, 0f, true, lumiere);
            // The upper box spans y -2 to 4 (y0 + 6), so moving COUDE = 4 pixels puts the origin
            // exactly at its lower end, and the forearm bends around that joint.
            pose.m_252880_(0f, COUDE, 0f);
            // The elbow turn is applied after the shoulder's roll, yaw and pitch, so the forearm
            // bends in the arm's own frame about its x axis.
            pose.m_252781_(Axis.f_252529_.m_252961_(PosePilote.COUDES[b]));
            // L'avant-bras et la main : le bas de la peau du bras.
            morceau(pose.m_85850_(), sommets, x0, 0f, 0f, u, v, 6f, false, lumiere);
            // With haut = 6 the forearm's sides sample rows v + 10 to v + 16, the lower half of
            // the 12-row side strip. Because dessus is false, its cap is the bottom face, at the
            // hand.
            morceau(pose.m_85850_(), sommets, x0, 0f, 0.25f, um, vm, 6f, false, lumiere);
            // Pops the per-arm matrix so the second arm starts again from the body frame rather
            // than from the first arm's elbow.
            pose.m_85849_();
        }
        // Matches the push at the start of dessiner.
        pose.m_85849_();
    }

    /**
     * The raw cast lets the renderer's lookup take a LivingEntity, which the event's wildcard
     * renderer type would not accept.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceLocation peau(RenderLivingEvent.Post<?, ?> event, LivingEntity pilote) {
        return ((EntityRenderer) event.getRenderer()).m_5478_(pilote);
    }

    /**
     * The body yaw the player renderer turns a rider by: the vehicle's, pulled towards the head
     * when the head turns past 50°, and never more than 85° from it.
     */
    private static float lacetDuCorps(LivingEntity pilote, float t) {
        // Interpolates between the previous and current head yaw by the partial tick t, as the two
        // body yaw values are below.
        float tete = Mth.m_14189_(t, pilote.f_20886_, pilote.f_20885_);
        // Without a VehicleEntity mount, the rider's own interpolated body yaw is returned
        // unchanged.
        if (!(pilote.m_20202_() instanceof VehicleEntity moto)) return Mth.m_14189_(t, pilote.f_20884_, pilote.f_20883_);
        float corps = Mth.m_14189_(t, moto.f_20884_, moto.f_20883_);
        // Wraps the head-to-vehicle gap into -180..180 and clamps it to ±85°. For example, head
        // 100 and vehicle 0 give ecart 85, so corps becomes 15.
        float ecart = Mth.m_14036_(Mth.m_14177_(tete - corps), -85, 85);
        corps = tete - ecart;
        // ecart² above 2500 means more than 50° either way. In the example, 85² = 7225, so the
        // result is 15 + 85 × 0.2 = 32.
        return ecart * ecart > 2500f ? corps + ecart * 0.2f : corps;
    }

    /**
     * Un morceau de bras de 4 x 6 x 4 pixels depuis (x0, y0, -2), gonflé de {@code gonfle} pour la
     * manche. Ses flancs prennent les lignes {@code haut} à {@code haut + 6} des flancs de la peau
     * (boîte 4 x 12 x 4 en (u, v) sur une image 64 x 64) ; le dessus pour le bras, le dessous pour
     * l'avant-bras.
     */
    private static void morceau(PoseStack.Pose p, VertexConsumer sommets, float x0, float y0, float gonfle,
                                int u, int v, float haut, boolean dessus, int lumiere) {
        // a..b across the arm (x), h..l along it (y, downwards), c..d front to back (z).
        float a = x0 - gonfle, b = x0 + 4 + gonfle, h = y0 - gonfle, l = y0 + 6 + gonfle, c = -2 - gonfle, d = 2 + gonfle;
        // v0 skips the 4 rows of the box's top face, then haut picks which half of the 12 side
        // rows to use. For example, v = 16 and haut = 0 give rows 20 to 26.
        float v0 = v + 4 + haut, v1 = v0 + 6;
        // The four sides face -x, -z, +x and +z, taking texture strips at u, u + 4, u + 8 and u +
        // 12. The fixed unit normals are turned by the pose's normal matrix in face.
        face(p, sommets, new float[][]{{a, h, d}, {a, l, d}, {a, l, c}, {a, h, c}}, u, v0, u + 4, v1, -1, 0, 0, lumiere);
        face(p, sommets, new float[][]{{a, h, c}, {a, l, c}, {b, l, c}, {b, h, c}}, u + 4, v0, u + 8, v1, 0, 0, -1, lumiere);
        face(p, sommets, new float[][]{{b, h, c}, {b, l, c}, {b, l, d}, {b, h, d}}, u + 8, v0, u + 12, v1, 1, 0, 0, lumiere);
        face(p, sommets, new float[][]{{b, h, d}, {b, l, d}, {a, l, d}, {a, h, d}}, u + 12, v0, u + 16, v1, 0, 0, 1, lumiere);
        // Only the free end is capped: the shoulder end of the upper arm and the hand end of the
        // forearm. The elbow ends stay open, where the two boxes meet.
        if (dessus) {
            face(p, sommets, new float[][]{{a, h, c}, {a, h, d}, {b, h, d}, {b, h, c}}, u + 4, v, u + 8, v + 4, 0, -1, 0, lumiere);
        } else {
            face(p, sommets, new float[][]{{a, l, d}, {a, l, c}, {b, l, c}, {b, l, d}}, u + 8, v, u + 12, v + 4, 0, 1, 0, lumiere);
        }
    }

    /** Une face : coins haut-gauche, bas-gauche, bas-droite, haut-droite, vus du dehors. */
    private static void face(PoseStack.Pose p, VertexConsumer sommets, float[][] coins, float u0, float v0,
                             float u1, float v1, float nx, float ny, float nz, int lumiere) {
        // Corner k takes uv[k], pairing each texture corner with the same top-left, bottom-left,
        // bottom-right, top-right order as coins.
        float[][] uv = {{u0, v0}, {u0, v1}, {u1, v1}, {u1, v0}};
        for (int k = 0; k < 4; k++) {
            // Dividing by 64 turns skin pixels into 0..1 texture coordinates. Colour is plain
            // white, the overlay is fixed, and the light comes from the event.
            sommets.m_252986_(p.m_252922_(), coins[k][0], coins[k][1], coins[k][2]).m_6122_(255, 255, 255, 255)
                    .m_7421_(uv[k][0] / 64f, uv[k][1] / 64f).m_86008_(OverlayTexture.f_118083_).m_85969_(lumiere)
                    .m_252939_(p.m_252943_(), nx, ny, nz).m_5752_();
        }
    }
}
