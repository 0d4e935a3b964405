package com.evvalia.client;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Pose du pilote appliquée au modèle du joueur : bras et jambes posés, tête
 * corrigée, et bras masqués quand les coudes sont pliés.
 */
public final class PosePilote {
    private PosePilote() {
    }

    /** L'entité à laquelle la pose est appliquée. */
    static LivingEntity pour;

    /** Bras droit, bras gauche, jambe droite, jambe gauche : tangage puis lacet. */
    static final float[] MEMBRES = new float[8];
    /** Roulis des bras droit et gauche. */
    static final float[] ROULIS = new float[2];
    /** Pliage des coudes droit et gauche ; non nul, le bras du modèle est masqué. */
    static final float[] COUDES = new float[2];
    /**
     * Les modèles dont les bras ont été masqués : eux seuls doivent les
     * retrouver ensuite.
     */
    private static final Set<PlayerModel<?>> CACHES = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Subtracted from the head pitch, and the result is then clamped to plus or minus 1.4 radians.
     */
    static float teteCorrigee;

    /**
     * Appelé depuis le modèle du joueur à chaque {@code setupAnim}.
     *
     * <p>La pose n'est appliquée que pour l'entité {@link #pour} ; pour toute
     * autre entité, les bras masqués auparavant sur ce modèle (mémorisés dans
     * {@link #CACHES}) sont rendus visibles.</p>
     */
    public static void appliquer(PlayerModel<?> modele, LivingEntity entite) {
        // This is an identity comparison, so only the exact instance held in pour is posed. While
        // pour is null, every entity takes this branch.
        if (entite != pour) {
            // Une autre entité : on lui rend ses bras s'ils étaient cachés.
            montrerLesBras(modele);
            return;
        }
        // poser zeroes roll, so the arm roll must be written after it or it is lost. Legs keep
        // roll 0.
        poser(modele.f_102811_, 0);
        poser(modele.f_102812_, 2);
        modele.f_102811_.f_104205_ = ROULIS[0];
        modele.f_102812_.f_104205_ = ROULIS[1];
        poser(modele.f_102813_, 4);
        poser(modele.f_102814_, 6);
        // La tête est corrigée puis bornée.
        modele.f_102808_.f_104203_ =
                Math.max(-1.4F, Math.min(1.4F, modele.f_102808_.f_104203_ - teteCorrigee));
        // Le calque de la tête doit suivre.
        modele.f_102809_.m_104315_(modele.f_102808_);
        // Les calques des bras et des jambes suivent leurs membres.
        modele.f_103375_.m_104315_(modele.f_102811_);
        // Each overlay copies its limb, so these copies must come after the posing above.
        modele.f_103374_.m_104315_(modele.f_102812_);
        modele.f_103377_.m_104315_(modele.f_102813_);
        modele.f_103376_.m_104315_(modele.f_102814_);
        // Coude plié : le bras et son calque sont masqués.
        boolean droitPlie = COUDES[0] != 0f;
        boolean gauchePlie = COUDES[1] != 0f;
        // Visibility is rewritten every frame for the pilot, so an arm shows again as soon as its
        // elbow value returns to 0.
        modele.f_102811_.f_104207_ = modele.f_103375_.f_104207_ = !droitPlie;
        modele.f_102812_.f_104207_ = modele.f_103374_.f_104207_ = !gauchePlie;
        // Mémoriser que les bras de CE modèle sont masqués (à restituer au prochain
        // passage d'une autre entité), ou au contraire qu'ils ne le sont plus.
        if (droitPlie || gauchePlie) {
            // Recorded so the next other entity drawn with this model gets its arms back. The weak
            // set drops models that are no longer referenced.
            CACHES.add(modele);
        } else {
            CACHES.remove(modele);
        }
    }

    /**
     * Si ce modèle a les bras masqués, les restitue.
     * On restaure les parties du modèle ET leurs calques.
     */
    private static void montrerLesBras(PlayerModel<?> modele) {
        // remove returns true only for a recorded model, so the arms are restored once and never
        // touched otherwise.
        if (CACHES.remove(modele)) {
            modele.f_102811_.f_104207_ = true;
            modele.f_103375_.f_104207_ = true;
            modele.f_102812_.f_104207_ = true;
            modele.f_103374_.f_104207_ = true;
        }
    }

    private static void poser(ModelPart membre, int i) {
        // Pitch is at i and yaw at i + 1. Roll is cleared.
        membre.f_104203_ = MEMBRES[i];
        membre.f_104204_ = MEMBRES[i + 1];
        membre.f_104205_ = 0f;
    }
}
