package com.evvalia.client.sound;

import com.evvalia.entity.VehicleEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntPredicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Les bruits ponctuels liés à la conduite :
 *
 *  - « boite » quand on change de rapport (plus fort en montant qu'en
 *    rétrogradant), ou quand on tient les gaz longtemps à l'arrêt ;
 *  - « petarade » après un lâcher de gaz à haut régime, un passage de rapport
 *    ou une coupure au rupteur ;
 *  - « reception » quand le véhicule retombe après un saut ;
 *  - « crepit », des crépitements au hasard quand le régime retombe gaz coupés.
 */
final class ActionsDuMoteur {

    private ActionsDuMoteur() {}

    /**
     * One vehicle's state from the previous tick, compared against the current values to detect
     * changes.
     */
    private static final class Etat {
        int rapport;
        int gazTenus;
        int enLAir;
        int immobile;
        float regime;
        /** Coups de pétarade en attente, en ticks restants ; 0 = place libre. */
        final int[] aVenir = new int[8];
    }

    /**
     * Keyed by entity id. Entries remain until oublier removes them.
     */
    private static final Map<Integer, Etat> ETATS = new HashMap<>();

    /** Ticks de gaz ouverts avant qu'un lâcher puisse pétarader. */
    private static final int GAZ_TENUS_MIN = 10;
    /** Régime au-dessus duquel un lâcher de gaz ou un passage peut pétarader. */
    private static final float REGIME_QUI_PETARADE = 0.5f;
    /** La chance qu'un passage au rapport supérieur pétarade. */
    private static final float PETARADE_AU_PASSAGE = 0.30f;
    /** La chance qu'une coupure au rupteur pétarade. */
    private static final float PETARADE_AU_RUPTEUR = 0.25f;
    /** La chance, à chaque tick, d'un crépitement quand le régime retombe gaz coupés. */
    private static final float CREPIT_PAR_TICK = 0.045f;
    /** Ticks en l'air minimum pour jouer la réception. */
    private static final int SAUT_MIN = 10;
    /** Ticks à l'arrêt, gaz ouverts, avant un bruit de boîte. */
    private static final int ARRET_AU_POINT_MORT = 30;

    private static final RandomSource HASARD = RandomSource.m_216327_();

    static void oublier(IntPredicate disparu) {
        ETATS.keySet().removeIf(disparu::test);
    }

    /** Appelé chaque tick pour un véhicule. */
    static void ecouter(VehicleEntity vehicule) {
        Etat etat = ETATS.get(vehicule.m_19879_());
        float gaz = vehicule.gazVu(1f);
        int rapport = vehicule.rapport();
        float regime = vehicule.regimeEntendu(1f);
        double allure = vehicule.elanVu().m_165924_();

        // The first tick only records values, so a newly seen vehicle makes no shift or backfire
        // sound.
        if (etat == null) {
            etat = new Etat();
            etat.rapport = rapport;
            etat.regime = regime;
            ETATS.put(vehicule.m_19879_(), etat);
            return;
        }

        int enLAir = vehicule.enLAir();
        // Airborne ticks from 10 to 30 map to strengths from 0.35 to 1. For example, 15 ticks
        // gives 0.5.
        if (enLAir == 0 && etat.enLAir >= SAUT_MIN) {
            /* Plus le saut a duré, plus la réception est forte. */
            float force = Mth.m_14036_(etat.enLAir / 30f, 0.35f, 1f);
            jouer(vehicule, "reception", force, 0.9f + HASARD.m_188501_() * 0.2f);
        }
        // Updated before the engine check, so a landing sounds even with the engine off.
        etat.enLAir = enLAir;

        // Keeping gear and regime current while the engine is off or has one gear avoids a false
        // shift sound on restart.
        if (!vehicule.enMarche() || vehicule.profil().rapports() <= 1) {
            etat.rapport = rapport;
            etat.regime = regime;
            return;
        }

        /* À l'arrêt prolongé, gaz ouverts : un bruit de boîte. */
        if (allure < 0.01) {
            etat.immobile++;
        }
        // Only nearly stopped ticks count. With the throttle held, the sound repeats every 30
        // ticks.
        if (etat.immobile >= ARRET_AU_POINT_MORT && gaz > 0.5f) {
            jouer(vehicule, "boite", 0.4f, 0.8f + HASARD.m_188501_() * 0.1f);
            etat.immobile = 0;
        } else if (allure >= 0.01) {
            etat.immobile = 0;
        }

        if (rapport != etat.rapport) {
            boolean monte = rapport > etat.rapport;
            jouer(vehicule, "boite", monte ? 0.45f : 0.3f, 0.9f + HASARD.m_188501_() * 0.2f);
            if (monte && regime > REGIME_QUI_PETARADE && HASARD.m_188501_() < PETARADE_AU_PASSAGE) {
                prevoir(etat, 1);
            }
            etat.gazTenus = 0;
        } else if (gaz < 0.3f && etat.gazTenus >= GAZ_TENUS_MIN && regime > REGIME_QUI_PETARADE) {
            /*
             * Gaz lâchés après avoir été tenus : plus le régime est haut, plus la
             * pétarade compte de coups, étalés au hasard.
             */
            int coups = 1 + Math.round(regime * (1f + HASARD.m_188501_() * 4f));
            // For example, regime 0.8 and a draw of 0.5 give 1 + round(2.4) = 3 bangs. At most 6
            // can come. Later bangs get wider random delays: the first is 2 to 6 ticks, the second
            // 2 to 10.
            for (int i = 0; i < coups; i++) {
                prevoir(etat, 2 + HASARD.m_188503_(5 + 4 * i));
            }
            etat.gazTenus = 0;
        }

        if (vehicule.coupeAuRupteur() && HASARD.m_188501_() < PETARADE_AU_RUPTEUR) {
            prevoir(etat, 1);
        }

        /* Crépitement quand le régime retombe, gaz coupés. */
        if (gaz < 0.3f && regime > 0.40f && regime < etat.regime
                && HASARD.m_188501_() < CREPIT_PAR_TICK) {
            // regime < etat.regime means the regime is falling. This must run before etat.regime
            // is overwritten below.
            jouer(vehicule, "crepit", 0.25f + 0.4f * regime,
                    pot(vehicule) * (0.85f + HASARD.m_188501_() * 0.35f));
        }

        // Between 0.3 and 0.7 the held count neither grows nor resets.
        if (gaz > 0.7f) {
            etat.gazTenus++;
        } else if (gaz < 0.3f) {
            etat.gazTenus = 0;
        }
        etat.rapport = rapport;
        etat.regime = regime;

        /* Les coups en attente se rapprochent d'un tick ; ceux qui arrivent à zéro sont joués. */
        float pot = pot(vehicule);
        // A bang scheduled with delay 1 this tick reaches zero in this same loop and plays at
        // once.
        for (int i = 0; i < etat.aVenir.length; i++) {
            if (etat.aVenir[i] > 0 && --etat.aVenir[i] == 0) {
                // Regime 0.5 gives strength 0.8. From 0.8 upward the strength caps at 0.95.
                float force = 0.45f + 0.5f * Math.min(1f, regime + 0.2f);
                jouer(vehicule, "petarade", force, pot * (0.85f + HASARD.m_188501_() * 0.3f));
            }
        }
    }

    /** Hauteur des bruits d'échappement selon le rupteur de la famille de moteur. */
    private static float pot(VehicleEntity vehicule) {
        Nappes.Jeu jeu = Nappes.pour(vehicule.profil().famille());
        // A limiter of 10500 gives pitch 1, and 5250 gives about 0.81. Without a sound set the
        // pitch is 1.
        return jeu == null ? 1f
                : (float) Math.pow(jeu.rupteur() / 10500.0f, 0.3);
    }

    /**
     * Planifie un coup dans la première place libre. Si les huit sont occupées,
     * le coup est abandonné.
     */
    private static void prevoir(Etat etat, int dans) {
        for (int i = 0; i < etat.aVenir.length; i++) {
            // 0 marks a free slot, so a delay of 0 would never be stored.
            if (etat.aVenir[i] == 0) {
                etat.aVenir[i] = dans;
                return;
            }
        }
    }

    /** Joue un son à la position du véhicule. */
    private static void jouer(VehicleEntity vehicule, String nom, float volume, float hauteur) {
        SoundEvent son = BuiltInRegistries.f_256894_.m_7745_(
                new ResourceLocation("moretransport_bike", nom));
        Minecraft jeu = Minecraft.m_91087_();
        // An unregistered name or no client level plays nothing.
        if (son == null || jeu.f_91073_ == null) {
            return;
        }
        // Played 0.4 above the vehicle's feet, with no distance delay.
        jeu.f_91073_.m_7785_(vehicule.m_20185_(), vehicule.m_20186_() + 0.4,
                vehicule.m_20189_(), son, SoundSource.NEUTRAL, volume, hauteur, false);
    }
}
