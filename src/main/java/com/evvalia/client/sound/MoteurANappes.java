package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import java.util.List;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;

/**
 * Le son du moteur par nappes : chaque nappe est un échantillon enregistré à un
 * régime natif, dont on ajuste la hauteur au régime courant et que l'on croise
 * avec ses voisines. Chaque nappe a un son en charge et, éventuellement, un son
 * en retenue, mêlés selon l'ouverture des gaz.
 */
final class MoteurANappes {

    /** Vitesse de suivi du régime (lissage à chaque tick). */
    private static final float LISSAGE = 0.60f;
    /** Bornes de la hauteur d'une nappe par rapport à sa hauteur native. */
    private static final float HAUTEUR_MAX = 1.92f;
    private static final float HAUTEUR_MIN = 0.5f;
    /** Largeur, en fraction de l'intervalle, du croisement entre deux nappes voisines. */
    private static final float CROISEMENT = 0.6f;

    /** Volume au ralenti et ce qui s'y ajoute à plein régime. */
    private static final float VOLUME_RALENTI = 0.35f;
    private static final float VOLUME_GAGNE = 0.65f;
    /** Volume maximal du son de retenue, gaz fermés. */
    private static final float VOLUME_RETENU = 0.75f;
    /** Sous ce volume une couche n'est ni jouée ni relancée. */
    static final float AUDIBLE = 0.004f;

    final VehicleEntity vehicule;
    private final Nappes.Jeu jeu;
    private final List<Nappes.Nappe> nappes;
    /** Les évènements joués par chaque nappe, en charge et en retenue (null = muette). */
    private final SoundEvent[] charge;
    private final SoundEvent[] retenue;
    /** Les instances en cours de lecture. */
    private final NappeSound[] enCharge;
    private final NappeSound[] enRetenue;
    /** Hauteur et volumes calculés à chaque tick, que les instances viennent lire. */
    private final float[] hauteur;
    private final float[] volumeCharge;
    private final float[] volumeRetenue;
    private float regimeLisse;
    /** Ticks à attendre avant de lancer les nappes. */
    private int attente;

    /**
     * Arrays are indexed by layer rank. A layer without decel gets no held-back event. attente
     * delays the first computation by that many ticks.
     */
    MoteurANappes(VehicleEntity vehicule, Nappes.Jeu jeu, int attente) {
        this.vehicule = vehicule;
        this.jeu = jeu;
        this.nappes = jeu.nappes();
        int n = nappes.size();
        this.charge = new SoundEvent[n];
        this.retenue = new SoundEvent[n];
        for (int i = 0; i < n; i++) {
            charge[i] = evenement(nappes.get(i).son());
            retenue[i] = nappes.get(i).decel() == null ? null : evenement(nappes.get(i).decel());
        }
        this.enCharge = new NappeSound[n];
        this.enRetenue = new NappeSound[n];
        this.hauteur = new float[n];
        this.volumeCharge = new float[n];
        this.volumeRetenue = new float[n];
        this.regimeLisse = vehicule.regimeEntendu(1f);
        this.attente = attente;
    }

    boolean tourne() {
        return vehicule.m_6084_() && vehicule.enMarche();
    }

    /** Hauteur calculée au dernier tick pour la nappe de ce rang. */
    float hauteur(int rang) {
        return hauteur[rang];
    }

    float volume(int rang, boolean retenu) {
        return retenu ? volumeRetenue[rang] : volumeCharge[rang];
    }

    /**
     * Suit le régime, calcule hauteurs et volumes, et relance les instances qui
     * se sont arrêtées.
     */
    void tick(SoundManager sons) {
        if (attente > 0) {
            attente--;
            return;
        }
        // Each tick closes 60% of the gap. For example, going from 0.2 towards 0.7 gives 0.5.
        regimeLisse += (vehicule.regimeEntendu(1f) - regimeLisse) * LISSAGE;

        float trMin = jeu.trMin(regimeLisse);

        // 0 at regime 0.18 and 1 at 1.0. For example, 0.59 gives 0.5 and a total of 0.35 + 0.65 ×
        // 0.5 = 0.675.
        float charge01 = Mth.m_14036_((regimeLisse - 0.18f) / 0.82f, 0f, 1f);

        /* Partage entre charge et retenue selon les gaz, en croisement à puissance constante. */
        float gaz = vehicule.gazVu(1f);
        // sin² + cos² = 1 keeps the combined power steady. At throttle 0.5 each share is 0.707,
        // and the held-back share is then scaled to 0.53.
        float partCharge = (float) Math.sin(gaz * Math.PI / 2);
        float partRetenue = (float) Math.cos(gaz * Math.PI / 2) * VOLUME_RETENU;

        float ensemble = VOLUME_RALENTI + VOLUME_GAGNE * charge01;
        for (int rang = 0; rang < nappes.size(); rang++) {
            // For example, natif 4000 at 6000 gives pitch 1.5, kept within 0.5 to 1.92.
            hauteur[rang] = Mth.m_14036_(trMin / nappes.get(rang).natif(), HAUTEUR_MIN, HAUTEUR_MAX);
            float part = part(rang, trMin) * ensemble;
            if (retenue[rang] == null) {
                /* Une nappe sans son de retenue joue à plein, quels que soient les gaz. */
                volumeCharge[rang] = part;
                volumeRetenue[rang] = 0f;
            } else {
                volumeCharge[rang] = part * partCharge;
                volumeRetenue[rang] = part * partRetenue;
            }
            enCharge[rang] = lancer(sons, enCharge[rang], charge[rang], rang, false, volumeCharge[rang]);
            enRetenue[rang] = lancer(sons, enRetenue[rang], retenue[rang], rang, true, volumeRetenue[rang]);
        }
    }

    private NappeSound lancer(SoundManager sons, NappeSound encours, SoundEvent son,
                              int rang, boolean retenu, float volume) {
        // Below audible the running instance is left alone, not stopped. It keeps reading its
        // volume from the arrays.
        if (son == null || volume < AUDIBLE) {
            return encours;
        }
        // Reused only while it is not stopped and the manager still reports it active. Otherwise a
        // fresh instance starts.
        if (encours != null && !encours.m_7801_() && sons.m_120403_(encours)) {
            return encours;
        }
        NappeSound nappe = new NappeSound(this, son, rang, retenu);
        sons.m_120367_(nappe);
        return nappe;
    }

    /**
     * La part de chaque nappe au régime donné : pleine à son régime natif, croisée
     * avec la voisine du dessous ou du dessus entre deux régimes natifs.
     */
    private float part(int rang, float trMin) {
        // Lower neighbours are taken as below and upper ones as above, so natif must rise with
        // rank.
        float natif = nappes.get(rang).natif();
        if (trMin <= natif) {
            // The lowest layer stays full below its natif, and the top layer stays full above its
            // own.
            return rang == 0 ? 1f
                    : (float) Math.sin(croisement(nappes.get(rang - 1).natif(), natif, trMin) * Math.PI / 2);
        }
        return rang == nappes.size() - 1 ? 1f
                : (float) Math.cos(croisement(natif, nappes.get(rang + 1).natif(), trMin) * Math.PI / 2);
    }

    /**
     * La progression entre deux nappes, mesurée sur une échelle logarithmique ;
     * le croisement occupe le milieu de l'intervalle.
     */
    private static float croisement(float bas, float haut, float trMin) {
        // Example: bas 2000, haut 4000 and 2828 give t = 0.5. The crossfade spans t 0.2 to 0.8, so
        // the result is 0.5 and both layers play at 0.707.
        float t = (float) (Math.log(trMin / bas) / Math.log(haut / bas));
        float marge = (1f - CROISEMENT) / 2f;
        return Mth.m_14036_((t - marge) / CROISEMENT, 0f, 1f);
    }

    private static SoundEvent evenement(String nom) {
        return BuiltInRegistries.f_256894_.m_7745_(
                new ResourceLocation("moretransport_bike", nom));
    }
}
