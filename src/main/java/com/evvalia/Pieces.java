/*
 * Builds, once at class load, a fixed table from engine name to its three assembly part names.
 * Each name is formed by appending the suffixes from Moteurs to the engine name. The LinkedHashMap
 * keeps the listed order when iterating.
 */
package com.evvalia;

import com.evvalia.usure.Moteurs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Les pièces de montage de chaque moteur : le moteur et ses deux roues, nommés d'après le moteur
 * avec les suffixes que cherche usure/Moteurs dans les montages.
 */
public final class Pieces {

    private Pieces() {}

    /**
     * Par moteur, sous le préfixe des pièces de style de sa famille (tuning/PiecesStyle) ;
     * pizzascoot monte celui de scoot2.
     */
    public static final Map<String, List<String>> PAR_ENGIN = new LinkedHashMap<>();

    static {
        for (String moteur : List.of("adventure", "routiere1200", "dirt_rouge", "dirt_verte",
                "maxiscooter", "scooter50", "police", "police_lego", "quad")) {
            // Parts are always in the order engine, front wheel, rear wheel. For example, quad
            // gives quad plus each of the three suffixes in turn.
            PAR_ENGIN.put(moteur, List.of(moteur + Moteurs.MOTEUR, moteur + Moteurs.ROUE_AVANT, moteur + Moteurs.ROUE_ARRIERE));
        }
    }
}
