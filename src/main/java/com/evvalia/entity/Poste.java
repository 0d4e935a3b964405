/*
 * Holds one fixed riding position per vehicle profile: hips, right grip and right foot rest, as
 * three vectors. Profiles that ride alike share one instance, and de looks it up by the profile's
 * name.
 */
package com.evvalia.entity;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Le poste du pilote : hanches, poignée droite et repose-pied droit, en blocs dans le repère de
 * l'engin (y au-dessus de ses pieds, z vers l'avant, la droite vers -x) ; la gauche en est le
 * miroir en x.
 */
public record Poste(Vec3 hanches, Vec3 poignee, Vec3 pied) {

    /** Scooter : assis droit, pieds sur le plancher. */
    private static final Poste SCOOTER = new Poste(new Vec3(0, 0.85, -0.15),
            new Vec3(-0.3, 1.05, 0.4), new Vec3(-0.14, 0.3, 0.2));
    /**
     * Maxi-scooter: like SCOOTER but slightly higher, further back and wider at the bars, e.g.
     * hips at 0.9 instead of 0.85.
     */
    private static final Poste MAXI = new Poste(new Vec3(0, 0.9, -0.2),
            new Vec3(-0.33, 1.1, 0.45), new Vec3(-0.16, 0.35, 0.25));
    /** Tout-terrain : haut perché, guidon large, pieds sous les hanches. */
    private static final Poste CROSS = new Poste(new Vec3(0, 1.1, -0.1),
            new Vec3(-0.4, 1.3, 0.45), new Vec3(-0.2, 0.5, 0));
    /**
     * Road bikes: hips at 1.0, between the scooters and CROSS, with the foot rest slightly behind
     * the hips' line.
     */
    private static final Poste ROUTE = new Poste(new Vec3(0, 1.0, -0.2),
            new Vec3(-0.35, 1.2, 0.45), new Vec3(-0.2, 0.45, -0.05));
    private static final Poste QUAD = new Poste(new Vec3(0, 1.0, -0.15),
            new Vec3(-0.4, 1.2, 0.4), new Vec3(-0.25, 0.5, 0.05));

    /**
     * Keys are the Profil names. police shares the maxi-scooter position, pizzascoot the scooter
     * one, and both dirt bikes share CROSS.
     */
    private static final Map<String, Poste> PAR_PROFIL = Map.of(
            "moto", MAXI, "police", MAXI, "scoot2", SCOOTER, "pizzascoot", SCOOTER,
            "dirtbike", CROSS, "dirtbike2", CROSS, "trail1", ROUTE, "trail2", ROUTE,
            "police2", ROUTE, "quad", QUAD);

    /**
     * Returns null for any profile name not listed in PAR_PROFIL.
     */
    public static Poste de(Profil profil) {
        return PAR_PROFIL.get(profil.nom());
    }
}
