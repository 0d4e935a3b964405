/*
 * Describes each vehicle type as an immutable record of size, wheels, gearbox, jump behaviour,
 * lights and sounds, and holds the shipped types as constants. The wheel lists come from deux and
 * quatre, which place each hub one wheel radius above the ground, front first and rear last. The
 * derived methods (essieux, pivotVehicule, pivotDuCabrage, rayonReel) read hubs from that list by
 * position and scale by echelle, so they rely on that order.
 */
package com.evvalia.entity;

import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Le profil d'un engin : gabarit, roues, boîte, élan, feux et sons. Du code pur, connu dès la
 * construction du mod et le même des deux côtés : il décide des enregistrements.
 *
 * <p>Les maillages sont modelés en blocs, dans le repère de l'entité (l'avant vers +z, la gauche
 * vers +x), roues en place, l'avant d'abord et l'arrière en dernier ; elles touchent le sol.</p>
 */
public record Profil(String nom, float largeur, float hauteur, List<Roue> roues, int rapports,
                     Elan elan, float cabrageMax, boolean penche, boolean phares, boolean gyrophare,
                     String ralenti, String charge, String demarrage, float ton) {

    /** Ce que fait la touche de saut : rien, une poussée, ou une roue arrière. */
    public enum Elan { AUCUN, POUSSEE, CABRAGE }

    /** L'axe de rotation des roues dans le maillage. */
    public enum Axe { X, Z }

    /** Une roue : son maillage (« arriere » dans le nom pour le train arrière) et son moyeu. */
    public record Roue(String modele, Vec3 moyeu) {}

    // Sons : ralenti et charge nuls quand la famille a des nappes (client/sound/Nappes).
    // Nom, largeur, hauteur, roues, rapports, élan, cabrage max, penche, phares, gyrophare,
    // ralenti, charge, démarrage, ton.
    public static final Profil MOTO = new Profil("moto", 1.0f, 1.4f, deux("moto", 0.25, 0.75),
            1, Elan.POUSSEE, 0f, true, true, false,
            "ralenti_scooter", "charge_scooter", "demarrage_moto", 1f);
    /**
     * QUAD uses four wheels from quatre. Its last wheel is the rear right one, and that is the hub
     * the rear-hub methods read.
     */
    public static final Profil QUAD = new Profil("quad", 1.4f, 1.2f, quatre("quad", 0.28, 0.6, 0.45),
            5, Elan.POUSSEE, 0f, false, true, false,
            "ralenti_quad", "charge_quad", "demarrage_tt", 1f);
    /**
     * Profiles with CABRAGE use 45 as cabrageMax; the POUSSEE and AUCUN profiles use 0.
     */
    public static final Profil DIRTBIKE = new Profil("dirtbike", 1.0f, 1.4f, deux("dirtbike", 0.35, 0.75),
            5, Elan.CABRAGE, 45f, true, false, false,
            "ralenti_250", "charge_250", "demarrage_tt", 1f);
    public static final Profil POLICE = new Profil("police", 1.0f, 1.4f, deux("police", 0.25, 0.75),
            1, Elan.POUSSEE, 0f, true, true, true,
            "ralenti_scooter", "charge_scooter", "demarrage_moto", 1f);
    /**
     * police2 passes null idle and load sounds, since Nappes maps it to the routiere1200 layered
     * set.
     */
    public static final Profil POLICE2 = new Profil("police2", 1.1f, 1.5f, deux("police2", 0.33, 0.8),
            6, Elan.CABRAGE, 45f, true, true, true,
            null, null, "demarrage_moto", 1f);
    public static final Profil DIRTBIKE2 = new Profil("dirtbike2", 1.0f, 1.4f, deux("dirtbike2", 0.35, 0.75),
            5, Elan.CABRAGE, 45f, true, false, false,
            "ralenti_450", "charge_450", "demarrage_tt", 1f);
    // Le 50 reprend les sons du maxi-scooter, plus aigus.
    public static final Profil SCOOT2 = new Profil("scoot2", 0.9f, 1.25f, deux("scoot2", 0.2, 0.6),
            1, Elan.AUCUN, 0f, true, true, false,
            "ralenti_scooter", "charge_scooter", "demarrage_moto", 1.2f);
    /**
     * Identical to SCOOT2 but for its name, so it still has its own meshes, texture and family.
     */
    public static final Profil PIZZASCOOT = new Profil("pizzascoot", 0.9f, 1.25f, deux("pizzascoot", 0.2, 0.6),
            1, Elan.AUCUN, 0f, true, true, false,
            "ralenti_scooter", "charge_scooter", "demarrage_moto", 1.2f);
    /**
     * trail1 and trail2 differ from police2 only in name and the lack of a beacon, and also take
     * their sounds from the routiere1200 set.
     */
    public static final Profil TRAIL1 = new Profil("trail1", 1.1f, 1.5f, deux("trail1", 0.33, 0.8),
            6, Elan.CABRAGE, 45f, true, true, false,
            null, null, "demarrage_moto", 1f);
    public static final Profil TRAIL2 = new Profil("trail2", 1.1f, 1.5f, deux("trail2", 0.33, 0.8),
            6, Elan.CABRAGE, 45f, true, true, false,
            null, null, "demarrage_moto", 1f);

    /** Les profils tirés de modèles scannés : aucun n'est livré. */
    public static final List<Profil> TOUS_SCANNED = List.of();

    /** Deux roues de ce rayon, à un demi-empattement devant et derrière le centre. */
    private static List<Roue> deux(String nom, double rayon, double demi) {
        // Hubs sit at height rayon so the wheels touch the ground, and at ±demi along z. For
        // example, moto gives front (0, 0.25, 0.75) and rear (0, 0.25, -0.75).
        return List.of(new Roue(nom + "_roue_avant", new Vec3(0, rayon, demi)),
                new Roue(nom + "_roue_arriere", new Vec3(0, rayon, -demi)));
    }

    /** Quatre roues, à une demi-voie de chaque côté. */
    private static List<Roue> quatre(String nom, double rayon, double demi, double voie) {
        // Left wheels go to +x and right wheels to -x, as in the entity frame, and the list ends
        // with the rear right wheel.
        return List.of(new Roue(nom + "_roue_avant_gauche", new Vec3(voie, rayon, demi)),
                new Roue(nom + "_roue_avant_droite", new Vec3(-voie, rayon, demi)),
                new Roue(nom + "_roue_arriere_gauche", new Vec3(voie, rayon, -demi)),
                new Roue(nom + "_roue_arriere_droite", new Vec3(-voie, rayon, -demi)));
    }

    /** Chaque profil est sa propre famille : moteur, pièces de style et sons s'y cherchent. */
    public String famille() {
        return nom;
    }

    /** La texture de l'entité, textures/block/<nom>.png. */
    public String texture() {
        return nom;
    }

    /** Maillage vers blocs : les maillages sont modelés en blocs. */
    public float echelle() {
        return 1f;
    }

    /** Rotation (°) du repère de l'entité vers celui du maillage : aucune. */
    public float orientation() {
        return 0f;
    }

    /**
     * Wheels turn about the mesh's x axis for every profile.
     */
    public Axe axe() {
        return Axe.X;
    }

    /**
     * Always true: the meshes are modelled with the wheels already in place.
     */
    public boolean rouesEnPlace() {
        return true;
    }

    /** Les pièces fixes dessinées avec la caisse : aucune, le châssis porte tout. */
    public List<String> fixes() {
        return List.of();
    }

    private Vec3 moyeuArriere() {
        // The last wheel is taken as the rear. For QUAD that is the rear right wheel, whose height
        // and z equal the rear left's, so the results match.
        return roues.get(roues.size() - 1).moyeu();
    }

    /** Essieux avant et arrière, en blocs le long de l'avant ; l'avant est plus grand. */
    public double[] essieux() {
        // Front z, then rear z, in blocks; for DIRTBIKE this is {0.75, -0.75}. The front value is
        // the larger because the front is at +z.
        return new double[]{roues.get(0).moyeu().f_82481_ * echelle(), moyeuArriere().f_82481_ * echelle()};
    }

    /** Le moyeu arrière, au milieu : la caisse et l'assise y tournent en roue arrière. */
    public Vec3 pivotVehicule() {
        // Keeps the rear hub's height and z but puts x at 0, so for the quad the pivot lies
        // between the rear wheels, at (0, 0.28, -0.6).
        return new Vec3(0, moyeuArriere().f_82480_, moyeuArriere().f_82481_);
    }

    /** Le pneu arrière au sol, d'où part la fumée de la poussée. */
    public Vec3 pivotDuCabrage() {
        // Same z as the rear hub, but at y 0, where the tyre meets the ground.
        return new Vec3(0, 0, moyeuArriere().f_82481_);
    }

    /**
     * Unscaled, unlike rayonReel; the two agree only while echelle returns 1.
     */
    public double hauteurDesMoyeux() {
        return moyeuArriere().f_82480_;
    }

    /** Rayon des roues en blocs : le moyeu est à un rayon du sol. */
    public double rayonReel() {
        // For TRAIL1 this is 0.33 × 1 = 0.33 blocks.
        return moyeuArriere().f_82480_ * echelle();
    }
}
