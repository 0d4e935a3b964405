/*
 * When a living entity riding a VehicleEntity is drawn with a PlayerModel, avant moves the pose
 * from the rider onto the vehicle and applies the vehicle's pose and roll. It then leans the torso
 * about the seat's hip point until the grip is in reach and turns the body yaw. Arm and leg angles
 * are solved into PosePilote's static arrays, and PosePilote.pour is set to the entity. apres
 * clears pour and closes the pose entry avant opened, so the two handlers share static state and
 * must run in pairs.
 */
package com.evvalia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.evvalia.Reglages;
import com.evvalia.client.renderer.VehicleRenderer;
import com.evvalia.entity.Poste;
import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/** Ramène le pilote sur son véritable siège et oriente ses membres vers les poignées et les pieds. */
public final class RiderTilt {

    private RiderTilt() { }

    /** Taille d’un pixel du modèle du joueur, en blocs. */
    private static final double PX = 0.05859375;
    /**
     * Height of the hip pivot above the body origin, in blocks. avant drops the pose by it after
     * leaning, and local and hanche add it back, so seat points and joints share that origin.
     */
    private static final double HANCHES = 0.703125;

    /**
     * Shoulder and hip offsets are in model pixels; epaule and hanche scale the x offsets by PX.
     */
    private static final double EPAULE_X = 5.0;
    private static final double EPAULE_Y = 2.0;

    private static final double HANCHE_X = 1.9;
    private static final double HANCHE_Y = 12.0;

    /**
     * Shoulder-to-hand reach that pencher must meet. The _TENDUE values apply at a full wheelie,
     * and the SANS_COUDE pair applies when realistic driving is off.
     */
    private static final double ALLONGE = 0.45703125;
    private static final double ALLONGE_TENDUE = 0.498046875;
    private static final double ALLONGE_SANS_COUDE = 0.498046875;
    private static final double ALLONGE_SANS_COUDE_TENDUE = 0.5859375;
    private static boolean coudes;

    /**
     * plier treats the arm as straight once the hand is at least BRAS + AVANT_BRAS = 0.498046875
     * from the shoulder.
     */
    private static final double BRAS = 0.234375;
    private static final double AVANT_BRAS = 0.263671875;

    private static final double JAMBE = 0.673828125;

    private static final double PENCHE_MAX = Math.toRadians(50);

    /**
     * True only while avant holds an open pose entry, so apres closes exactly one.
     */
    private static boolean empile;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void avant(RenderLivingEvent.Pre<?, ?> event) {
        // Reset first, so a skipped entity leaves nothing to close and no stale PosePilote.pour.
        empile = false;
        PosePilote.pour = null;
        LivingEntity joueur = event.getEntity();
        if (!(joueur.m_20202_() instanceof VehicleEntity moto)
                || !(event.getRenderer().m_7200_() instanceof PlayerModel)) {
            return;
        }

        float t = event.getPartialTick();
        Poste poste = moto.poste();

        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        empile = true;

        // The pose starts at the rider. Adding the vehicle's position minus the rider's, each
        // interpolated by the partial tick, puts the origin on the vehicle.
        pose.m_85837_(
                Mth.m_14139_(t, moto.f_19854_, moto.m_20185_()) - Mth.m_14139_(t, joueur.f_19854_, joueur.m_20185_()),
                Mth.m_14139_(t, moto.f_19855_, moto.m_20186_()) - Mth.m_14139_(t, joueur.f_19855_, joueur.m_20186_()),
                Mth.m_14139_(t, moto.f_19856_, moto.m_20189_()) - Mth.m_14139_(t, joueur.f_19856_, joueur.m_20189_()));

        VehicleRenderer.poserLeVehicule(pose, moto, t);
        VehicleRenderer.roulerLaCaisse(pose, moto, t);

        float cabrage = moto.cabrage(t);
        // The wheelie maps to 0..1 to stretch the reach. Cabrage 10 gives 0.4, so with elbows the
        // reach is 0.45703125 + 0.4 × 0.041015625 = 0.4734375.
        double tendu = Mth.m_14036_(cabrage / 25f, 0, 1);
        coudes = Reglages.conduiteRealiste();
        double allonge = coudes
                ? Mth.m_14139_(tendu, ALLONGE, ALLONGE_TENDUE)
                : Mth.m_14139_(tendu, ALLONGE_SANS_COUDE, ALLONGE_SANS_COUDE_TENDUE);
        double penche = pencher(poste, allonge);

        Vec3 h = poste.hanches();
        // The body leans by penche radians around the hips, then drops by HANCHES so its origin
        // matches the frame local uses.
        pose.m_85837_(h.f_82479_, h.f_82480_, h.f_82481_);
        pose.m_252781_(Axis.f_252529_.m_252961_((float) penche));
        pose.m_85837_(0, -HANCHES, 0);

        pose.m_252781_(Axis.f_252436_.m_252977_(lacetDuCorps(joueur, moto, t)));

        Vec3 poignee = poste.poignee();
        Vec3 pied = poste.pied();
        Vec3 poigneeGauche = new Vec3(-poignee.f_82479_, poignee.f_82480_, poignee.f_82481_);
        Vec3 piedGauche = new Vec3(-pied.f_82479_, pied.f_82480_, pied.f_82481_);

        // The right arm fills slots 0–1. The left arm fills slots 2–3 and may leave the grip
        // through mainGauche, which gets the body pitch as the lean minus the wheelie, in radians.
        plier(0, -1, local(poignee, h, penche));
        plier(1, 1, mainGauche(moto, t, local(poigneeGauche, h, penche), penche - Math.toRadians(cabrage)));

        // The legs fill slots 4–5 and 6–7 and aim from each hip at the foot rest as adjusted by
        // appui.
        viser(PosePilote.MEMBRES, 4, hanche(-1), appui(hanche(-1), local(pied, h, penche)));
        viser(PosePilote.MEMBRES, 6, hanche(1), appui(hanche(1), local(piedGauche, h, penche)));

        PosePilote.teteCorrigee = (float) (penche - Math.toRadians(cabrage));
        PosePilote.pour = joueur;
    }

    @SubscribeEvent
    static void apres(RenderLivingEvent.Post<?, ?> event) {
        PosePilote.pour = null;
        if (!empile) return;
        empile = false;
        event.getPoseStack().m_85849_();
    }

    /** Trouve le penché du buste qui met la poignée à portée de l’épaule. */
    private static double pencher(Poste poste, double allonge) {
        // The grip is checked at upright first. Otherwise 20 halvings of 0..PENCHE_MAX find the
        // lean that puts the grip just at reach, which narrows 50° to about 0.00005°. An
        // unreachable grip ends near PENCHE_MAX.
        Vec3 h = poste.hanches();
        Vec3 epaule = epaule(-1);
        if (local(poste.poignee(), h, 0).m_82554_(epaule) <= allonge) {
            return 0;
        }
        double bas = 0, haut = PENCHE_MAX;
        for (int i = 0; i < 20; i++) {
            double milieu = (bas + haut) / 2;
            if (local(poste.poignee(), h, milieu).m_82554_(epaule) > allonge) {
                bas = milieu;
            } else {
                haut = milieu;
            }
        }
        return (bas + haut) / 2;
    }

    /** Passe un point du siège dans le cadre et l’orientation du corps. */
    private static Vec3 local(Vec3 point, Vec3 hanches, double penche) {
        // Offsets from the hips are rotated in the y–z plane by the lean, then HANCHES is added
        // back; with penche 0 this is a plain shift.
        double x = point.f_82479_ - hanches.f_82479_;
        double y = point.f_82480_ - hanches.f_82480_;
        double z = point.f_82481_ - hanches.f_82481_;
        double cos = Math.cos(penche), sin = Math.sin(penche);
        return new Vec3(x, y * cos + z * sin + HANCHES, -y * sin + z * cos);
    }

    private static Vec3 epaule(int cote) {
        return new Vec3(cote * EPAULE_X * PX, 1.2890625, 0);
    }

    private static Vec3 hanche(int cote) {
        return new Vec3(cote * HANCHE_X * PX, HANCHES, 0);
    }

    private static Vec3 appui(Vec3 hanche, Vec3 cible) {
        // Finds the forward offset that makes the leg exactly JAMBE long. For example, dx 0 and dy
        // 0.5 leave √(0.454 − 0.25) ≈ 0.452, so a target only 0.2 ahead moves to 0.452 ahead.
        // Out-of-reach targets and targets already farther ahead are kept.
        double dx = cible.f_82479_ - hanche.f_82479_;
        double dy = hanche.f_82480_ - cible.f_82480_;
        double reste = JAMBE * JAMBE - dx * dx - dy * dy;
        if (reste <= 0) return cible;
        double avance = Math.sqrt(reste);
        return avance > cible.f_82481_ - hanche.f_82481_
                ? new Vec3(cible.f_82479_, cible.f_82480_, hanche.f_82481_ + avance)
                : cible;
    }

    /** Fait quitter la poignée à la main gauche : levée en l’air ou pendante. */
    private static Vec3 mainGauche(VehicleEntity moto, float t, Vec3 poignee, double tangage) {
        // Zero release returns the grip itself. Otherwise a waving raised direction and a hanging
        // direction are blended by the smoothed lowering. The result is set ALLONGE from the left
        // shoulder and then blended with the grip by the smoothed release.
        float lachee = moto.mainLachee(t);
        if (lachee <= 0) return poignee;
        Vec3 epaule = epaule(1);
        double temps = moto.f_19797_ + t;

        double salut = Math.sin(temps * 0.25) * 0.25;
        Vec3 enLAir = new Vec3(0.45 + salut, 0.85, 0.15).m_82541_();

        double ballant = Math.sin(temps * 0.12) * 0.08;
        Vec3 pendue = new Vec3(0.28, -Math.cos(tangage), Math.sin(tangage) + ballant).m_82541_();

        double baissee = lissee(moto.mainBaissee(t));
        Vec3 libre = epaule.m_82549_(enLAir.m_165921_(pendue, baissee).m_82541_().m_82490_(ALLONGE));
        return poignee.m_165921_(libre, lissee(lachee));
    }

    private static void plier(int bras, int cote, Vec3 main) {
        // When elbows are off, the hand is at full length, or the hand sits on the shoulder, the
        // arm just aims at it with no roll or bend.
        Vec3 epaule = epaule(cote);
        Vec3 vers = main.m_82546_(epaule);
        double d = vers.m_82553_();
        if (!coudes || d >= BRAS + AVANT_BRAS - 1e-4 || d < 1e-4) {
            viser(PosePilote.MEMBRES, 2 * bras, epaule, main);
            PosePilote.ROULIS[bras] = 0;
            PosePilote.COUDES[bras] = 0;
            return;
        }

        Vec3 axe = vers.m_82541_();
        // The law of cosines gives the bend away from straight: d = 0.4 gives cos ≈ 0.2876 and pli
        // ≈ 1.279 rad. ecart is the upper arm's angle off the shoulder–hand line, found by the
        // sine rule.
        double cos = Mth.m_14008_((d * d - BRAS * BRAS - AVANT_BRAS * AVANT_BRAS) / (2 * BRAS * AVANT_BRAS), -1, 1);
        double pli = Math.acos(cos);
        double ecart = Math.asin(Mth.m_14008_(AVANT_BRAS * Math.sin(pli) / d, -1, 1));
        Vec3 dehors = new Vec3(cote, -0.25, -0.35);
        // The hint vector, with its part along the axis removed, fixes the plane the elbow bends
        // in.
        Vec3 plan = dehors.m_82546_(axe.m_82490_(dehors.m_82526_(axe))).m_82541_();

        Vec3 haut = axe.m_82490_(Math.cos(ecart)).m_82549_(plan.m_82490_(Math.sin(ecart)));
        Vec3 coude = epaule.m_82549_(haut.m_82490_(BRAS));

        Vec3 avant = main.m_82546_(coude).m_82541_();
        Vector3f y = modele(haut);
        Vector3f a = modele(avant);
        Vector3f z = new Vector3f(y).mul(a.dot(y)).sub(a).normalize();
        Vector3f x = new Vector3f(y).cross(z);
        Vector3f angles = new Matrix3f(x.x, x.y, x.z, y.x, y.y, y.z, z.x, z.y, z.z)
                .getEulerAnglesZYX(new Vector3f());

        PosePilote.MEMBRES[2 * bras] = angles.x;
        PosePilote.MEMBRES[2 * bras + 1] = angles.y;
        PosePilote.ROULIS[bras] = angles.z;
        PosePilote.COUDES[bras] = (float) -pli;
    }

    private static Vector3f modele(Vec3 v) {
        return new Vector3f((float) v.f_82479_, (float) -v.f_82480_, (float) -v.f_82481_);
    }

    /** Courbe douce utilisée pour les transitions. */
    private static double lissee(double u) {
        return u * u * (3 - 2 * u);
    }

    private static void viser(float[] membres, int i, Vec3 pivot, Vec3 cible) {
        // Gives the pitch and yaw that point a limb from the pivot to the target, with y and z
        // flipped into model axes. A target straight ahead in seat z gives mz < 0, pitch −π/2 and
        // yaw 0.
        double mx = cible.f_82479_ - pivot.f_82479_;
        double my = -(cible.f_82480_ - pivot.f_82480_);
        double mz = -(cible.f_82481_ - pivot.f_82481_);
        double longueur = Math.sqrt(mx * mx + my * my + mz * mz);
        if (longueur < 1e-6) {
            membres[i] = 0;
            membres[i + 1] = 0;
            return;
        }
        double plat = Math.sqrt(mx * mx + mz * mz);
        if (mz <= 0) {
            membres[i] = (float) -Math.atan2(plat, my);
            membres[i + 1] = (float) Math.atan2(-mx, -mz);
        } else {
            membres[i] = (float) Math.atan2(plat, my);
            membres[i + 1] = (float) Math.atan2(mx, mz);
        }
    }

    private static float lacetDuCorps(LivingEntity joueur, VehicleEntity moto, float t) {
        // Uses the interpolated yaws in degrees. The body trails the head by at most 85°, and past
        // 50° it turns 20% more toward the head: head 100 and body 0 give 15 + 17 = 32.
        float corps = Mth.m_14189_(t, moto.f_20884_, moto.f_20883_);
        float tete = Mth.m_14189_(t, joueur.f_20886_, joueur.f_20885_);
        float ecart = Mth.m_14036_(Mth.m_14177_(tete - corps), -85, 85);
        corps = tete - ecart;
        if (ecart * ecart > 2500f) {
            corps += ecart * 0.2f;
        }
        return corps;
    }
}
