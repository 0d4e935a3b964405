/*
 * Describes layered engine sounds: each set holds samples recorded at a native rpm for load and
 * overrun, an idle and limiter rpm, and a shut-off sound. Sets are built at class load by jeu,
 * which also appends their prefixes and shut-off names to the public lists used for registration.
 * Families are then mapped to sets in PAR_FAMILLE. pour looks a family up, and Jeu.trMin turns the
 * vehicle's regime into rpm.
 */
package com.evvalia.client.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Les jeux de nappes : pour une famille, des échantillons enregistrés chacun à un régime natif, en
 * charge (préfixe_cNN) et en retenue (préfixe_dNN). Vehicles en enregistre les sons des deux
 * côtés, sur serveur dédié aussi : rien du client ici.
 */
public final class Nappes {

    private Nappes() {}

    /** Une nappe : son en charge, son en retenue (null = aucun), régime natif en tr/min. */
    record Nappe(String son, String decel, float natif) {}

    /** Un jeu : nappes par régime natif croissant, ralenti et rupteur en tr/min, son d'extinction. */
    record Jeu(List<Nappe> nappes, float ralenti, float rupteur, String extinction) {

        /** Le régime du véhicule (0,18 au ralenti, 1 au rupteur) en tr/min, jamais sous le ralenti. */
        float trMin(float regime) {
            // Linear from idle at regime 0.18 to the limiter at 1; below 0.18 the max pins it to
            // idle. For the road set (idle 1000, limiter 9500), regime 0.59 gives 1000 + 8500 ×
            // 0.41 / 0.82 = 5250.
            return ralenti + (rupteur - ralenti) * Math.max(0f, regime - 0.18f) / 0.82f;
        }
    }

    /** Préfixe de chaque jeu et son nombre de nappes. */
    public static final Map<String, Integer> PREFIXES = new LinkedHashMap<>();
    /** Les sons d'extinction des jeux. */
    public static final List<String> EXTINCTIONS = new ArrayList<>();
    /**
     * Several families can point to one Jeu. For a family missing here, pour returns null.
     */
    private static final Map<String, Jeu> PAR_FAMILLE = new HashMap<>();

    static {
        // Les grosses routières, sur un seul jeu : ralenti, mi-régime, haut régime.
        Jeu routiere = jeu("routiere1200", 9500f, 1000f, 4500f, 8000f);
        // All three families share the single routiere1200 set, so its prefix and shut-off sound
        // are recorded only once.
        for (String famille : List.of("trail1", "trail2", "police2")) {
            PAR_FAMILLE.put(famille, routiere);
        }
    }

    /** Un jeu d'une nappe par régime natif, le premier au ralenti ; chaque nappe a sa retenue. */
    private static Jeu jeu(String prefixe, float rupteur, float... natifs) {
        // Ranks run from 0, so the layers are named _c00, _c01 and so on, in the order the native
        // rpm values are given.
        List<Nappe> nappes = new ArrayList<>();
        for (int rang = 0; rang < natifs.length; rang++) {
            // Same names as Vehicles registers: prefix, _c or _d, two-digit rank.
            nappes.add(new Nappe(String.format(Locale.ROOT, "%s_c%02d", prefixe, rang),
                    String.format(Locale.ROOT, "%s_d%02d", prefixe, rang), natifs[rang]));
        }
        // Each call records its prefix with its layer count and its shut-off name, which is how
        // PREFIXES and EXTINCTIONS get filled.
        PREFIXES.put(prefixe, natifs.length);
        EXTINCTIONS.add(prefixe + "_extinction");
        // The first native rpm doubles as the idle, so natifs needs at least one value. For
        // routiere1200 the layers sit at 1000, 4500 and 8000 rpm with idle 1000.
        return new Jeu(List.copyOf(nappes), natifs[0], rupteur, prefixe + "_extinction");
    }

    /** Le jeu de la famille, ou null : elle joue alors les boucles de son profil. */
    static Jeu pour(String famille) {
        return PAR_FAMILLE.get(famille);
    }
}
