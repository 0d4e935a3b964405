/*
 * Keeps two independent previews in static fields: a style preview (vehicle, slot, variant) and a
 * paint preview (vehicle, tuning, livery). The tuning screens set them with essayer and
 * essayerPeinture and clear them with cesser and cesserPeinture. Each frame the vehicle renderer
 * asks variante, tuning and livree, which return the preview only for the very same vehicle object
 * (==) and otherwise the real value.
 */
package com.evvalia.tuning.client;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

/** Les aperçus des écrans de tuning, pour l'engin montré : la pièce de style
 *  survolée (TuningScreen) et la peinture prévue ou la livrée survolée
 *  (PeintureScreen). Le rendu de l'engin les lit à chaque image. */
public final class ApercuTuning {
    private ApercuTuning() {}

    /** Aperçu de style : l'engin, l'emplacement et la variante essayée. */
    private static VehicleEntity style;
    private static String emplacement;
    private static String variante;

    /** Aperçu de peinture : l'engin, le tuning prévu, la livrée (-1 : celle de l'engin). */
    private static VehicleEntity peinture;
    private static Tuning apercu;
    private static int livree = -1;

    /** Essaie une variante sur un emplacement ; remplace l'essai précédent. */
    static void essayer(VehicleEntity engin, String emplacement, String variante) {
        style = engin;
        ApercuTuning.emplacement = emplacement;
        ApercuTuning.variante = variante;
    }

    static void cesser() {
        // With style null, no actual vehicle matches in variante, so the stale slot and variant
        // are ignored rather than cleared.
        style = null;
    }

    /** La variante essayée si l'essai vise cet engin et cet emplacement, sinon celle posée. */
    static String variante(VehicleEntity engin, String emplacement, String posee) {
        // Both the vehicle, by identity, and the slot must match. Trying a variant on one slot
        // leaves every other slot showing its posed variant.
        return engin == style && emplacement.equals(ApercuTuning.emplacement) ? variante : posee;
    }

    /** Montre ce tuning sur l'engin, et la livrée {@code livree} si elle est positive. */
    static void essayerPeinture(VehicleEntity engin, Tuning apercu, int livree) {
        peinture = engin;
        ApercuTuning.apercu = apercu;
        ApercuTuning.livree = livree;
    }

    static void cesserPeinture() {
        peinture = null;
        apercu = null;
        // Returns to the neutral state; livree goes back to -1 so the vehicle's own livery shows.
        livree = -1;
    }

    /** Le tuning montré pour cet engin : l'aperçu s'il le vise, sinon le réel. Jamais nul. */
    public static Tuning tuning(VehicleEntity engin, Tuning reel) {
        // The null check lets a paint preview that carries no tuning still override the livery
        // alone, through livree.
        return engin == peinture && apercu != null ? apercu : reel;
    }

    /** La livrée montrée pour cet engin : celle de l'aperçu s'il le vise, sinon la réelle. */
    public static int livree(VehicleEntity engin, int reelle) {
        // Any negative livery, not just -1, means the vehicle's own livery is shown.
        return engin == peinture && livree >= 0 ? livree : reelle;
    }
}
