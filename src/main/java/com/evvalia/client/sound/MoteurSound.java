package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/**
 * Une couche du son du moteur, jouée en boucle sur le véhicule lui-même.
 * <p>
 * La hauteur suit le régime, selon le ton du profil du véhicule ; le volume
 * monte avec le régime.
 */
public class MoteurSound extends AbstractTickableSoundInstance {

    /** Vitesse de suivi du régime (lissage à chaque tick). */
    private static final float LISSAGE = 0.30f;
    /** Hauteur maximale. */
    private static final float HAUTEUR_MAX = 1.92f;
    /** Volume au ralenti et ce qui s'y ajoute à plein régime. */
    private static final float VOLUME_RALENTI = 0.24f;
    private static final float VOLUME_GAGNE = 0.5f;

    /**
     * depart and arrivee bound the fade, decroit fades out instead of in, bas is the pitch at
     * regime 0, and gagnee is the pitch added at full regime.
     */
    public enum Couche {
        /** Le bruit du ralenti, qui s'efface quand le régime monte. */
        RALENTI(0.20f, 0.62f, true, 0.88f, 0.42f),
        /** Le bruit en charge, qui apparaît quand le régime monte. */
        CHARGE(0.28f, 0.70f, false, 0.80f, 0.55f),
        /** Une couche unique, jouée sur toute la plage de régime. */
        SEULE(0.00f, 0.00f, false, 0.72f, 0.85f);

        private final float depart;
        private final float arrivee;
        private final boolean decroit;
        private final float bas;
        private final float gagnee;

        Couche(float depart, float arrivee, boolean decroit, float bas, float gagnee) {
            this.depart = depart;
            this.arrivee = arrivee;
            this.decroit = decroit;
            this.bas = bas;
            this.gagnee = gagnee;
        }

        /**
         * La part de la couche jouée à ce régime, entre 0 et 1. SEULE joue plein ; les
         * autres passent en courbe douce en S entre leur régime de départ et d'arrivée.
         */
        float part(float regime) {
            // SEULE has depart equal to arrivee, so the division below would be 0 / 0.
            if (this == SEULE) {
                return 1f;
            }
            float t = Mth.m_14036_((regime - depart) / (arrivee - depart), 0f, 1f);
            // Smoothstep: 0.25 gives 0.156, 0.5 gives 0.5, and 0.75 gives 0.844.
            t = t * t * (3 - 2 * t);
            return decroit ? 1f - t : t;
        }
    }

    private final VehicleEntity vehicule;
    private final Couche couche;
    /** Le ton du profil du véhicule, multiplicateur de hauteur. */
    private final float ton;
    private float regimeLisse;

    public MoteurSound(VehicleEntity vehicule, SoundEvent son, Couche couche) {
        super(son, SoundSource.NEUTRAL, SoundInstance.m_235150_());
        this.vehicule = vehicule;
        this.couche = couche;
        this.ton = vehicule.profil().ton();
        this.regimeLisse = vehicule.regimeEntendu(1f);
        // The sound loops with no gap and starts at volume 0. It is allowed to start silent so it
        // still plays before the first tick.
        this.f_119578_ = true;  // joué en boucle
        this.f_119579_ = 0;
        this.f_119573_ = 0f;
        placer();
    }

    @Override
    public boolean m_7784_() {
        return true;  // peut démarrer muet
    }

    private void placer() {
        this.f_119575_ = vehicule.m_20185_();
        this.f_119576_ = vehicule.m_20186_() + vehicule.m_20206_() * 0.5;
        this.f_119577_ = vehicule.m_20189_();
    }

    @Override
    public void m_7788_() {
        // Once stopped for a dead vehicle or an engine turned off, this instance does not restart.
        if (!vehicule.m_6084_() || !vehicule.enMarche()) {
            m_119609_();
            return;
        }
        placer();

        float vise = vehicule.regimeEntendu(1f);
        regimeLisse += (vise - regimeLisse) * LISSAGE;

        // For example, CHARGE at tone 1 and full regime gives 0.80 + 0.55 = 1.35.
        this.f_119574_ = Math.min(HAUTEUR_MAX, ton * (couche.bas + couche.gagnee * regimeLisse));
        // For example, RALENTI at regime 0.2 gives (0.24 + 0.10) × 1 = 0.34.
        this.f_119573_ = (VOLUME_RALENTI + VOLUME_GAGNE * regimeLisse) * couche.part(regimeLisse);
    }
}
