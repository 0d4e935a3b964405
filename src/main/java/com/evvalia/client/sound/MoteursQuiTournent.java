package com.evvalia.client.sound;

import com.morecubic.port1201.ClientTickEvent;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Sons des véhicules côté client, mis à jour à chaque tick.
 *
 * Les moteurs qui ont un jeu de nappes ({@link Nappes}) sont confiés à
 * {@link MoteurANappes}. Les autres jouent leurs boucles de ralenti et de
 * charge ({@link MoteurSound}).
 *
 * Les pneus sont joués dès que le véhicule roule, moteur en marche ou non.
 * Le vent n'est joué que pour le véhicule sur lequel le joueur est monté.
 */
public final class MoteursQuiTournent {
    private MoteursQuiTournent() {
    }

    // Moteurs à boucles : une voix par couche.
    private static final Map<Integer, List<AbstractTickableSoundInstance>> ENCOURS = new HashMap<>();
    // Moteurs à nappes.
    private static final Map<Integer, MoteurANappes> MOTEURS = new HashMap<>();
    // [0] = pneu sur terre, [1] = pneu sur route.
    private static final Map<Integer, RoulementSound[]> PNEUS = new HashMap<>();
    private static RoulementSound vent;

    // État vu au tick précédent, pour repérer le contact mis et le moteur
    // qui s'arrête.
    private static final Map<Integer, Boolean> CONTACT_VU = new HashMap<>();
    private static final Map<Integer, Boolean> MARCHE_VUE = new HashMap<>();

    private static final int LANCEMENT = 12;
    private static final double ALLURE_QUI_ROULE = 0.02;

    @SubscribeEvent
    static void ronde(ClientTickEvent.Post event) {
        Minecraft jeu = Minecraft.m_91087_();
        // With f_91073_ null every per-vehicle map is emptied and the wind loop dropped. Entity
        // numbers reused later then start with no old voices and no remembered contact or running
        // state.
        if (jeu.f_91073_ == null) {
            ENCOURS.clear();
            MOTEURS.clear();
            PNEUS.clear();
            CONTACT_VU.clear();
            MARCHE_VUE.clear();
            vent = null;
            return;
        }
        SoundManager sons = jeu.m_91106_();

        // Pruning runs before the vehicles are visited. A voice that stopped frees its slot, so
        // ecouter can start it again in this same pass.
        ENCOURS.values().forEach(couches -> couches.removeIf(AbstractTickableSoundInstance::m_7801_));
        ENCOURS.values().removeIf(List::isEmpty);
        MOTEURS.values().removeIf(moteur -> !moteur.tourne());
        // A tyre pair is dropped only when both loops report m_7801_. While either still plays, no
        // new pair is made for that vehicle.
        PNEUS.values().removeIf(paire -> paire[0].m_7801_() && paire[1].m_7801_());
        // States are forgotten once the number no longer resolves to an entity, so these maps do
        // not keep every vehicle ever seen.
        CONTACT_VU.keySet().removeIf(numero -> jeu.f_91073_.m_6815_(numero) == null);
        MARCHE_VUE.keySet().removeIf(numero -> jeu.f_91073_.m_6815_(numero) == null);
        ActionsDuMoteur.oublier(numero -> jeu.f_91073_.m_6815_(numero) == null);

        for (Entity entite : jeu.f_91073_.m_104735_()) {
            if (entite instanceof VehicleEntity vehicule) {
                ecouter(jeu, sons, vehicule);
            }
        }
        // Après la boucle : un moteur créé ce tour-ci prend sa première
        // note dans la foulée, pas au tour suivant.
        MOTEURS.values().forEach(moteur -> moteur.tick(sons));

        // Le vent ne suit que le véhicule sur lequel le joueur est monté.
        if (jeu.f_91074_ != null && jeu.f_91074_.m_20202_() instanceof VehicleEntity monte
                && (vent == null || vent.m_7801_())) {
            // A new wind loop is made only when none exists or the last one reports m_7801_, so at
            // most one plays at a time.
            vent = RoulementSound.de(monte, RoulementSound.Genre.VENT);
            if (vent != null) {
                sons.m_120367_(vent);
            }
        }
    }

    private static void ecouter(Minecraft jeu, SoundManager sons, VehicleEntity vehicule) {
        int numero = vehicule.m_19879_();
        Profil profil = vehicule.profil();
        Nappes.Jeu nappes = Nappes.pour(profil.famille());

        // put returns last tick's value, which is null the first time a vehicle is seen. The TRUE
        // and FALSE checks below then fire nothing, so a vehicle that appears already running or
        // with contact on plays no stop or start sound.
        Boolean contactAvant = CONTACT_VU.put(numero, vehicule.contact());
        Boolean marcheAvant = MARCHE_VUE.put(numero, vehicule.enMarche());
        ActionsDuMoteur.ecouter(vehicule);

        // Le moteur vient de s'arrêter : son d'extinction, seulement pour
        // les moteurs à nappes qui en ont un.
        if (Boolean.TRUE.equals(marcheAvant) && !vehicule.enMarche() && vehicule.m_6084_()
                && nappes != null && nappes.extinction() != null) {
            jouer(jeu, vehicule, nappes.extinction(), 0.8F, 1.0F);
        }

        // Le contact vient d'être mis : son de démarrage du profil.
        boolean lance = false;
        // lance is true only if the start event is registered and played. It decides whether a
        // layered engine created this tick gets LANCEMENT or 0.
        if (Boolean.FALSE.equals(contactAvant) && vehicule.contact() && profil.demarrage() != null) {
            lance = jouer(jeu, vehicule, profil.demarrage(), 0.7F, profil.ton());
        }

        // Les pneus d'abord : ils tournent aussi quand le moteur est
        // arrêté.
        if (vehicule.elanVu().m_165924_() > ALLURE_QUI_ROULE && !PNEUS.containsKey(numero)) {
            // Both tyre loops are needed. If either event is missing, neither plays, and creation
            // is retried every tick while the vehicle rolls.
            RoulementSound terre = RoulementSound.de(vehicule, RoulementSound.Genre.TERRE);
            RoulementSound route = RoulementSound.de(vehicule, RoulementSound.Genre.ROUTE);
            if (terre != null && route != null) {
                PNEUS.put(numero, new RoulementSound[] { terre, route });
                sons.m_120367_(terre);
                sons.m_120367_(route);
            }
        }
        // Each vehicle has one engine voice set, either in MOTEURS or in ENCOURS, never both.
        if (vehicule.enMarche() && !ENCOURS.containsKey(numero) && !MOTEURS.containsKey(numero)) {
            if (nappes != null) {
                MOTEURS.put(numero, new MoteurANappes(vehicule, nappes, lance ? LANCEMENT : 0));
                return;
            }
            List<AbstractTickableSoundInstance> couches = new ArrayList<>(2);
            if (profil.charge() == null) {
                ajouter(couches, vehicule, profil.ralenti(), MoteurSound.Couche.SEULE);
            } else {
                ajouter(couches, vehicule, profil.ralenti(), MoteurSound.Couche.RALENTI);
                ajouter(couches, vehicule, profil.charge(), MoteurSound.Couche.CHARGE);
            }
            // If no layer's event is registered, nothing is stored and creation is retried next
            // tick.
            if (!couches.isEmpty()) {
                ENCOURS.put(numero, couches);
                couches.forEach(sons::m_120367_);
            }
        }
    }

    /** Joue un son ponctuel à la position du véhicule. */
    private static boolean jouer(Minecraft jeu, VehicleEntity v, String nom, float volume, float hauteur) {
        // An unregistered name plays nothing and returns false.
        SoundEvent son = evenement(nom);
        if (son == null) {
            return false;
        }
        jeu.f_91073_.m_7785_(v.m_20185_(), v.m_20186_(), v.m_20189_(),
                son, SoundSource.NEUTRAL, volume, hauteur, false);
        return true;
    }

    private static SoundEvent evenement(String nom) {
        return BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("moretransport_bike", nom));
    }

    private static void ajouter(List<AbstractTickableSoundInstance> couches,
            VehicleEntity v, String nom, MoteurSound.Couche couche) {
        SoundEvent son = evenement(nom);
        if (son != null) {
            couches.add(new MoteurSound(v, son, couche));
        }
    }
}
