/*
 * Reads suspension definitions from JSON: trains that slide or pivot, visible shock rods, and a
 * style map. Each train's compression is simulated per vehicle as a damped spring. The spring is
 * driven by load transfer, landings, wheelies, roll, per-train excitation and ground bumps. The
 * state advances once per elapsed game tick, and rendering blends the last two values by the
 * partial tick; forcee replaces the simulation. The rendering helpers apply one train motion to
 * meshes, to points, and to the whole frame.
 */
package com.evvalia.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.Reglages;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Suspension {

    /** Train de suspension : glissière le long de « axe », sinon rotation autour de « axe » passant par « point ». */
    public record Train(String nom, boolean glissiere, Vec3 axe, Vec3 point, float course, List<String> roues,
                        String maillage) {
    }

    /** Tige visible du cadre vers un train. */
    public record Amortisseur(String suit, Vec3 bas, Vec3 haut, String maillage) {
    }

    public record Definition(List<Train> trains, List<Amortisseur> amortisseurs,
                             Map<String, String> style) {
        /**
         * Any type other than "glissiere" makes a pivoting train. The trains keep the JSON entry
         * order, while "point", "amortisseurs" and "style" are optional.
         */
        static Definition lire(JsonObject json) {
            List<Train> trains = new ArrayList<>();
            for (var e : json.getAsJsonObject("trains").entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                boolean glissiere = "glissiere".equals(t.get("type").getAsString());
                List<String> roues = new ArrayList<>();
                for (JsonElement r : t.getAsJsonArray("roues")) {
                    roues.add(r.getAsString());
                }
                trains.add(new Train(
                        e.getKey(),
                        glissiere,
                        Reperes.point(t.getAsJsonArray("axe")),
                        t.has("point") ? Reperes.point(t.getAsJsonArray("point")) : Vec3.f_82478_,
                        t.get("course").getAsFloat(),
                        List.copyOf(roues),
                        t.get("maillage").getAsString()));
            }
            List<Amortisseur> amortos = new ArrayList<>();
            JsonArray liste = json.has("amortisseurs") ? json.getAsJsonArray("amortisseurs") : new JsonArray();
            for (JsonElement e : liste) {
                JsonObject a = e.getAsJsonObject();
                amortos.add(new Amortisseur(
                        a.get("suit").getAsString(),
                        Reperes.point(a.getAsJsonArray("bas")),
                        Reperes.point(a.getAsJsonArray("haut")),
                        a.get("maillage").getAsString()));
            }
            Map<String, String> style = new LinkedHashMap<>();
            if (json.has("style")) {
                for (var e : json.getAsJsonObject("style").entrySet()) {
                    style.put(e.getKey(), e.getValue().getAsString());
                }
            }
            return new Definition(List.copyOf(trains), List.copyOf(amortos), Map.copyOf(style));
        }

        /** Train désigné par le « style » pour une pièce (null si absent). */
        public Train styleSuit(String piece) {
            // Returns null when the piece has no style entry or when no train bears that name.
            String nom = style.get(piece);
            if (nom == null) return null;
            for (Train t : trains) {
                if (t.nom().equals(nom)) return t;
            }
            return null;
        }

        /** Train qui porte une roue donnée. */
        public Train trainDe(String roue) {
            // The first train listing the wheel wins, so a wheel named in two trains belongs to
            // the earlier one.
            for (Train t : trains) {
                if (t.roues().contains(roue)) return t;
            }
            return null;
        }
    }

    public static Definition de(Profil profil) {
        Reperes r = Reperes.de(profil);
        return r == null ? null : r.suspension();
    }

    private static final class Etat {
        /**
         * Maps each train name to [current compression, velocity, previous tick's compression].
         * Integer.MIN_VALUE in tick marks a state that has not started.
         */
        final Map<String, float[]> trains = new LinkedHashMap<>();
        int tick = Integer.MIN_VALUE;
        double vitesseAvant;
        double acceleration;
        double vyAvant;
        boolean solAvant = true;
    }

    /**
     * Weak keys let a vehicle's state go once nothing else holds the vehicle.
     */
    private static final Map<VehicleEntity, Etat> ETATS = new WeakHashMap<>();

    private static final RandomSource HASARD = RandomSource.m_216327_();

    /**
     * Compressions forcées pour le réglage : { "avant_droite": 0.8, "*": … }.
     * Remplace la simulation ; {@code null} sinon.
     */
    public static Map<String, Float> forcee;

    /** Transfert de charge au freinage et à l’accélération en conduite réaliste, et en conduite simple. */
    private static final double FREINAGE = 10.0;
    private static final double ACCELERATION = 8.0;
    private static final double TRANSFERT_SIMPLE = 5.0;

    /**
     * RAIDEUR is the per-tick pull toward the target, AMORTI is the share of velocity lost each
     * tick, and DETENTE_MAX is the deepest extension.
     */
    private static final float RAIDEUR = 0.32f;
    private static final float AMORTI = 0.38f;
    private static final float DETENTE_MAX = -0.3f;

    // --- Compressions ---

    /** Compression courante de chaque train (−0,3…1) pour ce véhicule. */
    public static Map<String, Float> compressions(VehicleEntity engin, Definition def, float partiel) {
        if (forcee != null) {
            Map<String, Float> c = new LinkedHashMap<>();
            for (Train t : def.trains()) {
                // A train missing from forcee takes the "*" value, or 0 if there is none.
                c.put(t.nom(), forcee.getOrDefault(t.nom(), forcee.getOrDefault("*", 0f)));
            }
            return c;
        }

        Etat e = ETATS.computeIfAbsent(engin, k -> new Etat());
        // The first call only records the tick, so no steps run.
        if (e.tick == Integer.MIN_VALUE) {
            e.tick = engin.f_19797_;
        }
        // Elapsed ticks are capped at 10, so a call at tick 103 after tick 100 runs three steps,
        // while a tick that went backwards runs none.
        int retard = Math.min(10, engin.f_19797_ - e.tick);
        for (int k = 0; k < retard; k++) {
            avancer(engin, def, e);
        }
        e.tick = engin.f_19797_;

        Map<String, Float> c = new LinkedHashMap<>();
        for (Train t : def.trains()) {
            float[] s = e.trains.get(t.nom());
            // Blends the previous value s[2] toward the current s[0] by the partial tick. A train
            // that has never been stepped reports 0.
            c.put(t.nom(), s == null ? 0f : Mth.m_14179_(partiel, s[2], s[0]));
        }
        return c;
    }

    private static void avancer(VehicleEntity engin, Definition def, Etat e) {
        Vec3 dm = engin.deplacement();
        float lacet = engin.m_146908_() * 0.017453292F;
        // Forward speed is the motion projected on the yaw direction. The acceleration moves 60%
        // of the way to the latest change in speed on each step.
        double vitesse = dm.f_82479_ * -Mth.m_14031_(lacet) + dm.f_82481_ * Mth.m_14089_(lacet);
        e.acceleration += ((vitesse - e.vitesseAvant) - e.acceleration) * 0.6;

        boolean sol = engin.m_20096_();
        // A landing gives a one-tick jolt from the previous vertical speed: falling at 0.3 gives
        // 1.05, capped at 1.6.
        float choc = (sol && !e.solAvant) ? (float) Mth.m_14008_(-e.vyAvant * 3.5, 0, 1.6) : 0;

        // Cahots : plus forts sur les sols meubles sous le véhicule.
        float cahot = 0;
        if (sol && Math.abs(vitesse) > 0.07) {
            BlockState dessous = engin.m_9236_().m_8055_(engin.m_20183_().m_7495_());
            boolean terre = dessous.m_204336_(BlockTags.f_144274_) || dessous.m_204336_(BlockTags.f_13029_)
                    || dessous.m_60713_(Blocks.f_49994_) || dessous.m_204336_(BlockTags.f_144279_)
                    || dessous.m_60713_(Blocks.f_50093_) || dessous.m_60713_(Blocks.f_152481_);
            // At speed 0.5 a bump spans 0.275 × 0.55 ≈ 0.151 on soft ground and 0.033 elsewhere.
            cahot = (float) Math.min(1, Math.abs(vitesse) * 0.55) * (terre ? 0.55f : 0.12f);
        }

        float cabrage = engin.cabrage();
        float roulis = engin.inclinaison(1);

        for (Train t : def.trains()) {
            float[] s = e.trains.computeIfAbsent(t.nom(), k -> new float[3]);
            boolean avant = t.nom().startsWith("avant");

            double a = e.acceleration;
            boolean realiste = Reglages.conduiteRealiste();
            // Braking (a < 0) gives positive load, and accelerating gives negative load. Front
            // trains, those named "avant…", take the load and rear trains take its negative. With
            // a = −0.03 in realistic mode, the front targets 0.3 and the rear targets −0.3,
            // clamped to −0.25.
            double charge = a < 0 ? -a * (realiste ? FREINAGE : TRANSFERT_SIMPLE) : -a * (realiste ? ACCELERATION : TRANSFERT_SIMPLE);
            float cible = (float) Mth.m_14008_(avant ? charge : -charge, -0.25, 0.7);

            // A wheelie above 2 overrides the load: the front extends fully and the rear settles
            // at 0.55.
            if (cabrage > 2) {
                cible = avant ? DETENTE_MAX : 0.55f;
            }
            // Roll shifts the two sides oppositely, by roulis/25 each, going by the name suffix.
            if (t.nom().endsWith("_gauche")) {
                cible += roulis / 25f;
            } else if (t.nom().endsWith("_droite")) {
                cible -= roulis / 25f;
            }

            // Excitation propre à chaque train, plus forte avec la vitesse.
            float marche = engin.marche(avant) * (float) Math.min(1.5, 0.6 + Math.abs(vitesse) * 1.5);

            // The old value is kept for interpolation. The velocity then gains the spring pull,
            // loses damping, and takes the jolt, the excitation, and random noise within ±cahot/2.
            s[2] = s[0];
            s[1] += (cible - s[0]) * RAIDEUR - s[1] * AMORTI
                    + (choc + marche) * 0.55f
                    + (HASARD.m_188501_() - 0.5f) * cahot;
            s[0] = Mth.m_14036_(s[0] + s[1], DETENTE_MAX, 1);
            // Hitting either limit reverses the velocity and cuts it to 20%, a small bounce.
            if (s[0] >= 1 || s[0] <= DETENTE_MAX) {
                s[1] *= -0.2f;
            }
        }

        e.vitesseAvant = vitesse;
        e.vyAvant = dm.f_82480_;
        e.solAvant = sol;
    }

    // --- Rendu ---

    /**
     * Déplace un train : translation pure (fourche), ou rotation autour d’un axe
     * passant par {@code point} (balancier, angle = course × c).
     */
    public static void poserLeTrain(PoseStack pose, Train t, float c) {
        // A glissiere train moves −course × c along its axis. A pivot train turns course × c
        // degrees about its axis through point, so course 20 at c 0.5 gives 10°.
        if (c == 0) return;
        if (t.glissiere()) {
            float d = -t.course() * c;
            pose.m_85837_(t.axe().f_82479_ * d, t.axe().f_82480_ * d, t.axe().f_82481_ * d);
        } else {
            pose.m_85837_(t.point().f_82479_, t.point().f_82480_, t.point().f_82481_);
            pose.m_252781_(new Quaternionf().rotationAxis(t.course() * c * 0.017453292F,
                    (float) t.axe().f_82479_, (float) t.axe().f_82480_, (float) t.axe().f_82481_));
            pose.m_85837_(-t.point().f_82479_, -t.point().f_82480_, -t.point().f_82481_);
        }
    }

    /** Où va un point du cadre quand son train bouge. */
    public static Vec3 deplacer(Train t, float c, Vec3 p) {
        // Applies the same motion as poserLeTrain to one point, so computed points match drawn
        // meshes.
        if (c == 0) return p;
        if (t.glissiere()) {
            return p.m_82549_(t.axe().m_82490_(-t.course() * c));
        }
        Vector3f r = new Vector3f(
                (float) (p.f_82479_ - t.point().f_82479_), (float) (p.f_82480_ - t.point().f_82480_),
                (float) (p.f_82481_ - t.point().f_82481_));
        new Quaternionf().rotationAxis(t.course() * c * 0.017453292F,
                (float) t.axe().f_82479_, (float) t.axe().f_82480_, (float) t.axe().f_82481_).transform(r);
        return new Vec3(t.point().f_82479_ + r.x, t.point().f_82480_ + r.y, t.point().f_82481_ + r.z);
    }

    /**
     * Redresse un modèle de tige (étiré du bas vers le haut) suivant la position
     * courante de ses deux bouts.
     */
    public static void poserLAmortisseur(PoseStack pose, Amortisseur a, Train suit, float c) {
        // The top stays fixed on the frame, while the bottom follows its train or stays put
        // without one.
        Vec3 bas = suit == null ? a.bas() : deplacer(suit, c, a.bas());
        Vector3f avant = new Vector3f(
                (float) (a.bas().f_82479_ - a.haut().f_82479_), (float) (a.bas().f_82480_ - a.haut().f_82480_),
                (float) (a.bas().f_82481_ - a.haut().f_82481_));
        Vector3f apres = new Vector3f(
                (float) (bas.f_82479_ - a.haut().f_82479_), (float) (bas.f_82480_ - a.haut().f_82480_),
                (float) (bas.f_82481_ - a.haut().f_82481_));
        float l0 = avant.length(), l1 = apres.length();
        if (l0 < 1e-5f || l1 < 1e-5f) {
            return;
        }
        avant.normalize();
        apres.normalize();
        // The rod is turned onto the y axis, stretched along y by l1/l0, and turned back. It is
        // then rotated from its rest direction to its current one, all about the top. A rest
        // length of 0.5 that is now 0.4 scales by 0.8.
        Quaternionf versY = new Quaternionf().rotationTo(avant, new Vector3f(0, 1, 0));
        pose.m_85837_(a.haut().f_82479_, a.haut().f_82480_, a.haut().f_82481_);
        pose.m_252781_(new Quaternionf().rotationTo(avant, apres));
        pose.m_252781_(new Quaternionf(versY).conjugate());
        pose.m_85841_(1, l1 / l0, 1);
        pose.m_252781_(versY);
        pose.m_85837_(-a.haut().f_82479_, -a.haut().f_82480_, -a.haut().f_82481_);
    }

    /**
     * Abaisse et incline le cadre selon la montée moyenne des roues des trains
     * avant et arrière.
     */
    public static void plongerLeCadre(PoseStack pose, VehicleEntity engin, float partiel) {
        Profil profil = engin.profil();
        Definition def = de(profil);
        if (def == null) return;
        Map<String, Float> c = compressions(engin, def, partiel);

        double avant = 0, arriere = 0, zAvant = 0, zArriere = 0;
        int nAv = 0, nAr = 0;
        for (Profil.Roue roue : profil.roues()) {
            Train t = def.trainDe(roue.modele());
            if (t == null) continue;
            Vec3 m = roue.moyeu();
            // Each wheel's hub rise under its train is grouped by hub z, where z ≥ 0 counts as
            // front.
            double monte = deplacer(t, c.getOrDefault(t.nom(), 0f), m).f_82480_ - m.f_82480_;
            if (m.f_82481_ >= 0) {
                avant += monte;
                zAvant += m.f_82481_;
                nAv++;
            } else {
                arriere += monte;
                zArriere += m.f_82481_;
                nAr++;
            }
        }
        // Tilting needs at least one wheel in each group.
        if (nAv == 0 || nAr == 0) return;

        float k = profil.echelle();
        avant = avant / nAv * k;     // cran du train avant, en blocs
        arriere = arriere / nAr * k; // idem pour l’arrière
        double empattement = (zAvant / nAv - zArriere / nAr) * k;
        Vec3 pivot = profil.roues().get(profil.roues().size() - 1).moyeu().m_82490_(k);

        // The frame drops by the rear rise and pitches by atan2(front − rear, wheelbase) about the
        // last wheel's hub height at the rear average z. Front 0.1, rear 0.02 and wheelbase 1.5
        // give about 0.053 rad.
        pose.m_85837_(0, -arriere, 0);
        if (empattement > 0.001) {
            float bascule = (float) Math.atan2(avant - arriere, empattement);
            pose.m_85837_(0, pivot.f_82480_, zArriere / nAr * k);
            pose.m_252781_(new Quaternionf().rotationX(bascule));
            pose.m_85837_(0, -pivot.f_82480_, -zArriere / nAr * k);
        }
    }
}
