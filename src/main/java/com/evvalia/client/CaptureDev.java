/*
 * Runs an unattended photo session in a single-player world when the vehicles.capture system
 * property is set. A client tick handler waits ATTENTE ticks, builds a queue of steps for the
 * requested scene, then runs one step per tick. Steps are client-side Runnables; those that touch
 * the world pass a Consumer to surLeServeur, which runs it later on the integrated server's
 * thread, so empty steps act as one-tick waits that let that work land before anything reads its
 * results. Each scene sets up the player and a floating platform, places the vehicle, queues
 * camera placements and screenshots, then clears everything and queues a closing step. Values pass
 * between steps through small arrays captured by the lambdas, and every method shares the static
 * ETAPES queue and tick counter.
 */
package com.evvalia.client;

import com.mojang.logging.LogUtils;
import com.morecubic.port1201.ClientTickEvent;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.client.CaptureTuning;
import com.evvalia.usure.client.CaptureGarage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkHooks;

import org.slf4j.Logger;

/**
 * Photographie les engins dans le monde de jeu, à la demande.
 * <p>
 * L'engin posé sur un plateau suspendu, une caméra fait le tour et prend une image à chaque vue.
 * <p>
 * L'engin voulu est lu dans la propriété de lancement : {@code -Dvehicles.capture=<engin>}. N'agit que si
 * cette propriété est posée.
 */
public final class CaptureDev {

    /**
     * Read on every tick, not cached. Its value is a registry path under the moretransport_bike
     * namespace, optionally followed by one of the suffixes that preparer tests, such as
     * :variantes, :nuit, :allumage, :solidite or :pilote.
     */
    public static final String PROPRIETE = "vehicles.capture";

    /** Ticks d'attente avant de préparer la capture. */
    private static final int ATTENTE = 100;

    /** Ticks laissés entre la mise en place de la caméra et la photo. */
    private static final int POSE = 12;

    /**
     * Y level of the platform. Vehicles are placed at PLATEAU_Y + 1, on top of it, at the x and z
     * of the world spawn, centered in the block.
     */
    private static final int PLATEAU_Y = 200;

    /**
     * Client ticks counted once a player and a level both exist. preparer runs only when the count
     * equals ATTENTE, and steps run only on later ticks.
     */
    private static int tick;
    /**
     * While true, the tick handler leaves an open screen alone. It is set only around the
     * durability scene's screen photo.
     */
    private static boolean garderEcran;

    /** Les étapes d'une capture, jouées les unes après les autres depuis la fin de l'attente. */
    private static final List<Runnable> ETAPES = new ArrayList<>();

    private CaptureDev() {
    }

    /**
     * At most one queued step runs per client tick, so a step's position in ETAPES is its delay in
     * ticks from the end of the wait.
     */
    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post event) {
        String cible = System.getProperty(PROPRIETE);
        Minecraft jeu = Minecraft.m_91087_();
        // Until the property is set and a player and a level exist, nothing happens and tick does
        // not advance.
        if (cible == null || jeu.f_91074_ == null || jeu.f_91073_ == null) {
            return;
        }

        tick++;
        jeu.f_91066_.f_92126_ = false;
        // Closes any open screen each tick so that it cannot cover a photo, unless garderEcran or
        // the garage capture asks to keep it.
        if (jeu.f_91080_ != null && !garderEcran && !CaptureGarage.garde()) {
            jeu.m_91152_(null);
        }

        // The queue is filled at tick 100. Because the next test needs tick > ATTENTE, the first
        // step runs one tick later, at 101.
        if (tick == ATTENTE) {
            preparer(cible);
        }
        if (tick > ATTENTE && !ETAPES.isEmpty()) {
            // remove(0) takes the head, so steps run first in, first out. A running step may
            // insert at index 0 so that its follow-up runs on the very next tick, ahead of
            // everything already queued.
            ETAPES.remove(0).run();
        }
    }

    private static void preparer(String demande) {
        // Garage and tuning captures are tried first. If either claims the request, none of the
        // scenes below run.
        if (CaptureGarage.prend(demande)) {
            return;
        }
        if (CaptureTuning.prend(demande)) {
            return;
        }
        // Suffixes are tested in this order. For example, x:solidite runs the durability scene
        // with cible x.
        if (demande.endsWith(":solidite")) {
            preparerSolidite(demande.substring(0, demande.length() - ":solidite".length()));
            return;
        }
        if (demande.endsWith(":pilote")) {
            preparerPilote(demande.substring(0, demande.length() - ":pilote".length()));
            return;
        }
        if (demande.endsWith(":allumage") || demande.endsWith(":nuit")) {
            // Splits on the last colon, so x:nuit gives cible x and scene nuit.
            int deux = demande.lastIndexOf(':');
            preparerNuit(demande.substring(0, deux), demande.substring(deux + 1));
            return;
        }
        // Any other request is a plain id or an id ending in :variantes. Both go through the
        // turnaround or variants sequence below.
        boolean variantes = demande.endsWith(":variantes");
        String cible = variantes ? demande.substring(0, demande.length() - ":variantes".length()) : demande;
        Minecraft jeu = Minecraft.m_91087_();
        // The path must be a valid resource path, or ResourceLocation throws. An unknown id gives the
        // registry's default type, not a vehicle: the spawn step logs it, and later steps still run.
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("moretransport_bike", cible));
        jeu.f_91066_.f_92062_ = true;

        // engin holds the vehicle position, filled by the server-side setup. pose holds the placed
        // entity, or stays null if placement failed. retour holds where the player stood, so the
        // cleanup can send them back.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        double[] retour = new double[3];

        // Runs at once rather than as a queued step, but on the server thread, so engin is only
        // filled after the server has run this.
        surLeServeur(joueur -> {
            MinecraftServer serveur = joueur.m_20194_();
            ServerLevel monde = joueur.m_284548_();
            serveur.m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            joueur.m_150110_().f_35935_ = true;
            joueur.m_6885_();
            retour[0] = joueur.m_20185_();
            retour[1] = joueur.m_20186_();
            retour[2] = joueur.m_20189_();

            // Example: a world spawn at x 10, z -4 puts the vehicle at 10.5, 201.0, -3.5.
            BlockPos spawn = monde.m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.m_123343_() + 0.5;
            // Moves the player two blocks above the vehicle and RAYON_PLATEAU blocks toward
            // negative z, over the platform's edge row, with yaw 0 and pitch 20.
            joueur.m_8999_(monde, engin[0], engin[1] + 2.0, engin[2] - RAYON_PLATEAU, 0.0f, 20.0f);
        });

        // Sixty empty steps wait sixty ticks. This gives the server time to run the setup above
        // before the spawn step reads engin.
        for (int i = 0; i < 60; i++) {
            ETAPES.add(() -> { });
        }

        // Lays the platform, then places the vehicle at engin. pose[0] is set only when the type
        // yields a VehicleEntity, so an unknown id leaves it null and the cleanup skips the
        // removal.
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            plateau(monde, engin, Blocks.f_50470_.m_49966_());
            Entity e = type.m_20615_(monde);
            if (!(e instanceof VehicleEntity)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            e.m_7678_(engin[0], engin[1], engin[2], 0.0f, 0.0f);
            monde.m_7967_(e);
            pose[0] = e;
        }));

        // Twenty more ticks pass before the first camera placement.
        for (int i = 0; i < 20; i++) {
            ETAPES.add(() -> { });
        }

        // With variantes the variant shots take the place of the turnaround, top and far views,
        // which are all skipped.
        if (variantes) {
            photographierLesVariantes(engin, pose, cible);
        }
        // Le tour de l'engin, vu de près, tous les 45 degrés.
        for (int angle = 0; angle < (variantes ? 0 : 360); angle += 45) {
            // Angles 0, 45, up to 315 give eight close shots, engin_pres_000 to engin_pres_315.
            // With variantes the loop bound is 0 and no shot is taken.
            vue(engin, angle, 4.2, 1.2, 36, String.format(Locale.ROOT, "engin_pres_%03d", angle));
        }

        // Deux vues en plongée.
        if (!variantes) {
            // Each vue call takes 15 ticks: the placement step, the rotation step it inserts, POSE
            // waits and the photo.
            vue(engin, 45, 3.6, 2.8, 40, "engin_dessus_045");
            vue(engin, 270, 3.6, 2.8, 40, "engin_dessus_270");
        }

        // Deux vues de loin.
        if (!variantes) {
            // Far views are taken 21.5 blocks out and 7 up, with a narrower field of view of 30.
            vue(engin, 90, 21.5, 7.0, 30, "engin_loin_090");
            vue(engin, 315, 21.5, 7.0, 30, "engin_loin_315");
        }

        // Removes the vehicle if one was placed, refills the platform square with the cleanup
        // block and returns the player to the saved position.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].m_146870_();
            }
            plateau(joueur.m_284548_(), engin, Blocks.f_50016_.m_49966_());
            joueur.m_8999_(joueur.m_284548_(), retour[0], retour[1], retour[2], 0.0f, 0.0f);
        }));
        for (int i = 0; i < 5; i++) {
            ETAPES.add(() -> { });
        }
        // Resets the field of view to 70 and clears the option set at the start, before the last
        // call on the game.
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * Prend l'engin posé dans chacune de ses livrées, puis avec chacun de ses pots.
     */
    private static void photographierLesVariantes(double[] engin, Entity[] pose, String cible) {
        // Looks up the variant lists by the bare id. If there are none, it logs and adds no steps,
        // so the sequence goes straight from the spawn wait to the cleanup.
        Variantes variantes = Variantes.toutes().get(cible);
        if (variantes == null) {
            LOGGER.error("Capture : {} n'a pas de variantes", cible);
            return;
        }
        // For livery i, the pot index wraps with the pot count, which must not be zero: with three
        // pots, livery 4 gets pot 1. Each livery then gets a right-side shot at 270 degrees and a
        // three-quarter shot at 315.
        for (int i = 0; i < variantes.livrees().size(); i++) {
            int rang = i;
            ETAPES.add(() -> surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity moto) {
                    moto.changerLivree(rang);
                    moto.changerPot(rang % variantes.pots().size());
                }
            }));
            // The name is read while the steps are built, so file names follow list order.
            String nom = variantes.livrees().get(i);
            vue(engin, 270, 4.2, 1.2, 36, "livree_" + nom + "_droite");
            vue(engin, 315, 4.2, 1.5, 36, "livree_" + nom + "_34");
        }
        // Every pot shot uses livery 1, so only the pot changes between images.
        for (int i = 0; i < variantes.pots().size(); i++) {
            int rang = i;
            ETAPES.add(() -> surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity moto) {
                    moto.changerLivree(1);
                    moto.changerPot(rang);
                }
            }));
            // De près, sur le pot.
            vue(engin, 230, 2.4, 0.8, 40, "pot_" + variantes.pots().get(i));
        }
    }

    /**
     * Prend l'engin la nuit, éclairé par ses phares : soit l'allumage image par image, soit une série
     * de vues de nuit.
     */
    private static void preparerNuit(String cible, String scene) {
        // Same setup as preparer, but the platform uses RAYON_NUIT and the world time is later
        // moved for the night shots.
        Minecraft jeu = Minecraft.m_91087_();
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("moretransport_bike", cible));
        jeu.f_91066_.f_92062_ = true;

        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        double[] retour = new double[3];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            joueur.m_150110_().f_35935_ = true;
            joueur.m_6885_();
            retour[0] = joueur.m_20185_();
            retour[1] = joueur.m_20186_();
            retour[2] = joueur.m_20189_();

            BlockPos spawn = monde.m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(monde, engin[0], engin[1] + 2.0, engin[2] - RAYON_PLATEAU, 0.0f, 20.0f);
        });
        for (int i = 0; i < 60; i++) {
            ETAPES.add(() -> { });
        }

        // After placement, scene nuit turns the contact on at once. allumage leaves it off so that
        // the switch-on can be filmed later. The time change comes last and is undone by the
        // cleanup.
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            plateau(monde, engin, Blocks.f_50470_.m_49966_(), RAYON_NUIT);
            Entity e = type.m_20615_(monde);
            if (!(e instanceof VehicleEntity)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            e.m_7678_(engin[0], engin[1], engin[2], 0.0f, 0.0f);
            monde.m_7967_(e);
            pose[0] = e;
            if (e instanceof VehicleEntity v) {
                v.ajouter(1000, true);
                if (scene.equals("nuit")) {
                    v.basculerContact();
                }
            }
            monde.m_8615_(18000L);
        }));
        // Forty ticks later, the next step checks the contact again and toggles it once more if it
        // is not on.
        for (int i = 0; i < 40; i++) {
            ETAPES.add(() -> { });
        }
        // Si le contact n'a pas pris, on le bascule encore une fois.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (scene.equals("nuit") && pose[0] instanceof VehicleEntity v
                    && !v.contact()) {
                v.basculerContact();
                LOGGER.info("Capture : contact {}", v.contact());
            }
        }));
        // 120 ticks pass before the headlight point is worked out.
        for (int i = 0; i < 120; i++) {
            ETAPES.add(() -> { });
        }

        // A client step fills phare, and the vueVers steps queued after it read it, so the camera
        // aims at the computed point.
        double[] phare = new double[3];
        // Without usable marks, the aim stays at the default offset of 1.05 up and 0.85 toward
        // positive z. With marks, it becomes engin plus the sum of the headlight marks times
        // echelle() divided by their count.
        ETAPES.add(() -> {
            // On vise où le profil a dit qu'est la lumière, et non le centre de l'engin.
            phare[0] = engin[0];
            phare[1] = engin[1] + 1.05;
            phare[2] = engin[2] + 0.85;
            Profil profil = pose[0] instanceof VehicleEntity v
                    ? v.profil() : null;
            Reperes reperes = profil == null ? null : Reperes.de(profil);
            if (reperes != null && reperes.phares().length > 0) {
                Vec3 somme = Vec3.f_82478_;
                for (Vec3 p : reperes.phares()) {
                    somme = somme.m_82549_(p);
                }
                Vec3 c = somme.m_82490_(profil.echelle() / reperes.phares().length);
                phare[0] = engin[0] + c.f_82479_;
                phare[1] = engin[1] + c.f_82480_;
                phare[2] = engin[2] + c.f_82481_;
            }
            // Logs the offset from the vehicle, whichever branch set it.
            LOGGER.info("Capture : phares de {} en {} {} {}", cible,
                    phare[0] - engin[0], phare[1] - engin[1], phare[2] - engin[2]);
        });
        String nom = cible;
        // allumage takes a close front shot, then turns on the contact, then takes one photo per
        // tick for IMAGES_ALLUMAGE ticks with no waits between them, allumage_<id>_00 to _95, and
        // ends with a wide shot.
        if (scene.equals("allumage")) {
            vueVers(phare, 0, 1.25, 0.0, 30, "allumage_" + nom + "_avant");
            // On met le contact, puis une image par tick pendant l'allumage.
            ETAPES.add(() -> surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity v) {
                    v.basculerContact();
                }
            }));
            for (int i = 0; i < IMAGES_ALLUMAGE; i++) {
                // The name is built here so that each lambda keeps its own index.
                String image = String.format(Locale.ROOT, "allumage_%s_%02d", nom, i);
                ETAPES.add(() -> photo(image));
            }
            vueVers(phare, 25, 3.2, 0.5, 40, "allumage_" + nom + "_large");
        } else {
            // nuit waits 60 more ticks, counts the light blocks, then takes one aimed shot and
            // four views around the vehicle.
            for (int i = 0; i < 60; i++) {
                ETAPES.add(() -> { });
            }
            // Compte les blocs de lumière posés autour de l'engin.
            ETAPES.add(() -> surLeServeur(joueur -> {
                int n = 0;
                BlockPos centre = BlockPos.m_274561_(engin[0], engin[1], engin[2]);
                // The box spans 14 blocks each way in x and z, and from 2 below to 3 above the
                // vehicle's block, inclusive: 29 × 6 × 29 = 5046 positions.
                for (BlockPos p : BlockPos.m_121940_(centre.m_7918_(-RAYON_NUIT, -2, -RAYON_NUIT),
                        centre.m_7918_(RAYON_NUIT, 3, RAYON_NUIT))) {
                    if (joueur.m_284548_().m_8055_(p).m_60713_(Blocks.f_152480_)) {
                        n++;
                    }
                }
                LOGGER.info("Capture : {} blocs de lumiere poses devant l'engin", n);
            }));
            vueVers(phare, 0, 1.25, 0.0, 30, "nuit_" + nom + "_phare");
            vue(engin, 0, 6.5, 1.4, 45, "nuit_" + nom + "_face");
            vue(engin, 30, 6.0, 1.8, 50, "nuit_" + nom + "_trois_quarts");
            vue(engin, 90, 6.0, 1.2, 50, "nuit_" + nom + "_cote");
            vue(engin, 200, 7.0, 4.5, 60, "nuit_" + nom + "_derriere_haut");
        }

        // The vehicle is removed five ticks before the platform and the time are reset.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].m_146870_();
            }
        }));
        for (int i = 0; i < 5; i++) {
            ETAPES.add(() -> { });
        }
        // Clears the same RAYON_NUIT square the night platform used, since the default radius
        // would leave its outer ring. It also puts the time back to 6000 before returning the
        // player.
        ETAPES.add(() -> surLeServeur(joueur -> {
            plateau(joueur.m_284548_(), engin, Blocks.f_50016_.m_49966_(), RAYON_NUIT);
            joueur.m_284548_().m_8615_(6000L);
            joueur.m_8999_(joueur.m_284548_(), retour[0], retour[1], retour[2], 0.0f, 0.0f);
        }));
        for (int i = 0; i < 5; i++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /** Nombre d'images prises pendant l'allumage. */
    private static final int IMAGES_ALLUMAGE = 96;

    /**
     * Cale la caméra sur un point, levée de {@code hauteur} au-dessus de ce point, puis prend une photo.
     */
    private static void vueVers(double[] point, int angle, double distance, double hauteur,
            int fov, String nom) {
        // Unlike vue, it aims at the point itself, and hauteur is measured from that point. With
        // angle 0 and hauteur 0, the eye sits at the point's height, distance blocks toward
        // positive z, with pitch 0.
        Minecraft jeu = Minecraft.m_91087_();
        ETAPES.add(() -> {
            double a = Math.toRadians(angle);
            double ox = point[0] + Math.sin(a) * distance;
            double oz = point[2] + Math.cos(a) * distance;
            double oeil = point[1] + hauteur;
            double dx = point[0] - ox;
            double dz = point[2] - oz;
            double dy = point[1] - oeil;
            // Yaw comes from atan2(-dx, dz). From angle 90, dx is -distance, so the yaw is 90
            // degrees.
            float lacet = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float tangage = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));

            jeu.f_91066_.m_231837_().m_231514_(fov);
            surLeServeur(joueur -> joueur.m_8999_(joueur.m_284548_(), ox,
                    oeil - joueur.m_20192_(), oz, lacet, tangage));
            // Inserted at the head so that the client rotation is applied on the next tick, right
            // after the teleport. POSE ticks then pass before the photo.
            ETAPES.add(0, () -> viser(lacet, tangage));
        });
        for (int i = 0; i < POSE; i++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo(nom));
    }

    /**
     * Met l'engin à l'épreuve : chutes, dégâts, réparation et relecture de la sauvegarde, puis
     * photographie l'engin abîmé et son écran.
     */
    private static void preparerSolidite(String cible) {
        // Same setup as the other scenes, but no return position is saved and the player is not
        // sent back at the end.
        Minecraft jeu = Minecraft.m_91087_();
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("moretransport_bike", cible));
        jeu.f_91066_.f_92062_ = true;

        double[] engin = new double[3];
        // Steps after the spawn use pose[0] without a null check, so they rely on the spawn step
        // having succeeded.
        VehicleEntity[] pose = new VehicleEntity[1];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            joueur.m_150110_().f_35935_ = true;
            joueur.m_6885_();
            BlockPos spawn = monde.m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(monde, engin[0], engin[1] + 2.0, engin[2] - RAYON_PLATEAU, 0.0f, 20.0f);
        });
        for (int i = 0; i < 60; i++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            plateau(monde, engin, Blocks.f_50470_.m_49966_());
            Entity e = type.m_20615_(monde);
            if (!(e instanceof VehicleEntity moto)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            moto.m_7678_(engin[0], engin[1], engin[2], 0.0f, 0.0f);
            monde.m_7967_(moto);
            pose[0] = moto;
            // Logs the fresh values so that they can be compared with those after each test.
            LOGGER.info("Solidite : neuf {} / {}, armure {}, s'en va au loin : {}",
                    moto.m_21223_(), moto.m_21233_(), moto.m_21230_(),
                    moto.m_6785_(10000.0D));
        }));

        // Deux chutes, et la santé relevée après chacune.
        for (int hauteur : new int[] { 6, 16 }) {
            // Lifts the vehicle 6 blocks, then 16, above its place with zero velocity. After a
            // 50-tick wait, the next step logs its health. hauteur is captured separately on each
            // pass.
            ETAPES.add(() -> surLeServeur(joueur -> {
                pose[0].m_6034_(engin[0], engin[1] + hauteur, engin[2]);
                pose[0].m_20334_(0.0, 0.0, 0.0);
            }));
            for (int i = 0; i < 50; i++) {
                ETAPES.add(() -> { });
            }
            ETAPES.add(() -> surLeServeur(joueur -> LOGGER.info(
                    "Solidite : apres une chute de {} blocs {} / {}", hauteur,
                    pose[0].m_21223_(), pose[0].m_21233_())));
        }
        // Noyade, cactus et mur.
        ETAPES.add(() -> surLeServeur(joueur -> {
            // All hits run in one server task, in order. The logged results show which damage
            // sources were accepted.
            VehicleEntity moto = pose[0];
            DamageSources sources = moto.m_269291_();
            // Each hit starts with no invulnerability left from the one before.
            boolean noyade = moto.m_6469_(sources.m_269063_(), 5.0f);
            moto.f_19802_ = 0;
            boolean cactus = moto.m_6469_(sources.m_269325_(), 5.0f);
            moto.f_19802_ = 0;
            LOGGER.info("Solidite : noyade {}, cactus {}, mur {}", noyade, cactus,
                    moto.m_6469_(sources.m_269318_(), 5.0f));
            // Puis un coup donné en survie, et un lingot pour réparer.
            joueur.m_143403_(GameType.SURVIVAL);
            // The player is in survival for the hit and goes back to creative after the repair
            // test.
            moto.f_19802_ = 0;
            float avant = moto.m_21223_();
            moto.m_6469_(sources.m_269075_(joueur), 7.0f);
            LOGGER.info("Solidite : coup d'epee de 7 en survie {} -> {}", avant, moto.m_21223_());
            // Puts three items in the main hand. The log shows how many remain after one
            // interaction, and the hand is emptied afterwards.
            joueur.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_, 3));
            avant = moto.m_21223_();
            moto.m_6096_(joueur, InteractionHand.MAIN_HAND);
            LOGGER.info("Solidite : un lingot {} -> {}, reste {} lingots en main",
                    avant, moto.m_21223_(), joueur.m_21205_().m_41613_());
            joueur.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            joueur.m_143403_(GameType.CREATIVE);
            // La santé maximale posée à 30 doit survivre à la sauvegarde.
            moto.m_21051_(Attributes.f_22276_).m_22100_(30.0);
            // Writes the state into a fresh tag and reads it into a new entity of the same type.
            // That entity is never added to the world, so only the log shows the result.
            CompoundTag balise = new CompoundTag();
            moto.m_20240_(balise);
            Entity entite = type.m_20615_(joueur.m_284548_());
            if (entite instanceof VehicleEntity relu) {
                relu.m_20258_(balise);
                LOGGER.info("Solidite : sauvegarde a 30 relue {} / {}", relu.m_21223_(), relu.m_21233_());
            }
            // Max health then goes to 80 and health to 8, which leaves the vehicle damaged for the
            // next shot.
            moto.m_21051_(Attributes.f_22276_).m_22100_(80.0);
            moto.m_21153_(8.0f);

            joueur.m_150110_().f_35935_ = true;
            joueur.m_6885_();
        }));

        for (int i = 0; i < 40; i++) {
            ETAPES.add(() -> { });
        }
        // L'engin abîmé, de trois quarts.
        vue(engin, 300, 4.2, 1.6, 40, "solidite_fumee");
        // Puis l'écran de l'engin, gardé ouvert pour la photo.
        ETAPES.add(() -> {
            // Opens the screen with the entity id written into the buffer. garderEcran keeps the
            // tick handler from closing it through the 20-tick wait and the photo.
            jeu.f_91066_.f_92062_ = false;
            garderEcran = true;
            surLeServeur(joueur -> NetworkHooks.openScreen(joueur,
                    pose[0], tampon -> tampon.m_130130_(pose[0].m_19879_())));
        });
        for (int i = 0; i < 20; i++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo("solidite_tableau"));
        ETAPES.add(() -> {
            // Cleared before the menu closes, so screens opened later are closed as usual.
            garderEcran = false;
            surLeServeur(joueur -> {
                joueur.m_6915_();
                pose[0].m_146870_();
                plateau(joueur.m_284548_(), engin, Blocks.f_50016_.m_49966_());
            });
        });
        for (int i = 0; i < 5; i++) {
            ETAPES.add(() -> { });
        }
        // Unlike the other closing steps, this one leaves the option alone because the screen step
        // already cleared it.
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(70);
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * Prend l'engin avec le joueur en selle : à plat, cabré, et penché en virage.
     */
    private static void preparerPilote(String cible) {
        // Unlike the other scenes, the setup does not set the flight flag and keeps no return
        // position or pose array. The mount is found again through the player.
        Minecraft jeu = Minecraft.m_91087_();
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("moretransport_bike", cible));
        jeu.f_91066_.f_92062_ = true;

        double[] engin = new double[3];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);

            BlockPos spawn = monde.m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(monde, engin[0], engin[1] + 2.0, engin[2] - RAYON_PLATEAU, 0.0f, 20.0f);
        });

        for (int i = 0; i < 60; i++) {
            ETAPES.add(() -> { });
        }

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            plateau(monde, engin, Blocks.f_50470_.m_49966_());
            Entity e = type.m_20615_(monde);
            if (!(e instanceof VehicleEntity)) {
                LOGGER.error("Capture : engin inconnu {}", cible);
                return;
            }
            e.m_7678_(engin[0], engin[1], engin[2], 0.0f, 0.0f);
            monde.m_7967_(e);
            // Le joueur cesse de voler et monte sur l'engin.
            joueur.m_150110_().f_35935_ = false;
            joueur.m_6885_();
            joueur.m_7998_(e, true);
        }));
        // Thirty ticks pass after mounting before the camera changes.
        for (int i = 0; i < 30; i++) {
            ETAPES.add(() -> { });
        }

        // Vue à la troisième personne, de dos.
        ETAPES.add(() -> {
            // A third-person back view with field of view 55 is used for all rider shots.
            jeu.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            jeu.f_91066_.m_231837_().m_231514_(55);
        });

        // Each scene takes 1 + attente + 6 ticks per angle: plat 40, roue 94, roue_baissee 89,
        // virage 34.
        scene(0.0f, 0.0f, 15, "plat", new int[] { -90, -150, 90, 0 });
        scene(40.0f, 0.0f, 75, "roue", new int[] { -90, -150, 90 });
        scene(40.0f, 0.0f, 70, "roue_baissee", new int[] { 90, -150, 150 });
        scene(0.0f, 25.0f, 15, "virage", new int[] { 0, -150, 180 });

        // The mount is read before dismounting and then removed. If there is none, only the
        // platform is cleared.
        ETAPES.add(() -> surLeServeur(joueur -> {
            Entity monture = joueur.m_20202_();
            joueur.m_8127_();
            if (monture != null) {
                monture.m_146870_();
            }
            plateau(joueur.m_284548_(), engin, Blocks.f_50016_.m_49966_());
        }));
        for (int i = 0; i < 5; i++) {
            ETAPES.add(() -> { });
        }
        // Restores the first-person view and field of view 70.
        ETAPES.add(() -> {
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * L'engin monté cabré et penché, puis photographié sous plusieurs lacets.
     *
     * @param attente nombre de ticks avant les prises
     * @param angles  les lacets de la caméra, un par photo
     */
    private static void scene(float cabrage, float inclinaison, int attente, String nom, int[] angles) {
        // The pitch-up is set once, on the server. The lean is client-side and is reapplied on
        // every tick of the wait and of each aiming, so it is still in place for the photo.
        ETAPES.add(() -> surLeServeur(joueur -> {
            Entity monture = joueur.m_20202_();
            if (monture instanceof VehicleEntity moto) {
                moto.cabrerPourCapture(cabrage);
            }
        }));
        // L'inclinaison est posée côté client, et reposée à chaque tick.
        for (int i = 0; i < attente; i++) {
            ETAPES.add(() -> pencher(inclinaison));
        }
        for (int angle : angles) {
            for (int i = 0; i < 5; i++) {
                ETAPES.add(() -> {
                    // Five ticks per angle, with yaw set to the angle and pitch to 12.
                    viser(angle, 12.0f);
                    pencher(inclinaison);
                });
            }
            // Negative angles are written with m, so -150 gives pilote_plat_m150.
            String suffixe = angle < 0 ? "m" + -angle : String.valueOf(angle);
            ETAPES.add(() -> photo("pilote_" + nom + "_" + suffixe));
        }
    }

    /** Penche l'engin monté par le joueur local. */
    private static void pencher(float inclinaison) {
        // Does nothing when there is no local player or it rides something other than a
        // VehicleEntity.
        LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
        if (joueur != null && joueur.m_20202_() instanceof VehicleEntity moto) {
            moto.pencherPourCapture(inclinaison);
        }
    }

    /**
     * Pose la caméra autour de l'engin, le regard posé sur l'engin, puis prend une photo.
     * <p>
     * La rotation est reposée côté client à l'étape suivante le téléport.
     *
     * @param elevation hauteur des yeux au-dessus de l'engin
     */
    private static void vue(double[] engin, int angle, double distance, double elevation, int fov, String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        ETAPES.add(() -> {
            double a = Math.toRadians(angle);
            double ox = engin[0] + Math.sin(a) * distance;
            double oz = engin[2] + Math.cos(a) * distance;
            double oeil = engin[1] + elevation;
            // On vise un peu au-dessus du pied de l'engin.
            double dx = engin[0] - ox;
            double dz = engin[2] - oz;
            double dy = (engin[1] + 0.55) - oeil;
            // For angle 0, distance 4.2 and elevation 1.2: the camera sits 4.2 toward positive z,
            // dx = 0 and dz = -4.2, so the yaw is ±180. dy = 0.55 - 1.2 = -0.65, so the pitch is
            // about 8.8 degrees, looking slightly down.
            float lacet = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float tangage = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));

            // The field of view is set on the client when the camera is placed and stays until the
            // next view changes it.
            jeu.f_91066_.m_231837_().m_231514_(fov);
            surLeServeur(joueur -> joueur.m_8999_(joueur.m_284548_(), ox,
                    oeil - joueur.m_20192_(), oz, lacet, tangage));
            // Queued by this step as it runs, so it lands ahead of the POSE waits already in the
            // queue.
            ETAPES.add(0, () -> viser(lacet, tangage));
        });
        for (int i = 0; i < POSE; i++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo(nom));
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    /** La demi-largeur du plateau, en blocs. */
    private static final int RAYON_PLATEAU = 6;

    /** La demi-largeur du plateau pour les prises de nuit, en blocs. */
    private static final int RAYON_NUIT = 14;

    /** Remplit le plateau d'un seul bloc, à la hauteur {@code PLATEAU_Y}. */
    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc) {
        // RAYON_PLATEAU 6 gives a 13 by 13 square.
        plateau(monde, engin, bloc, RAYON_PLATEAU);
    }

    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc,
            int rayon) {
        // Centered on the block holding the vehicle's x and z. The square covers (2 × rayon + 1)²
        // positions at PLATEAU_Y, for example 841 for RAYON_NUIT.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int x = -rayon; x <= rayon; x++) {
            for (int z = -rayon; z <= rayon; z++) {
                monde.m_46597_(new BlockPos(cx + x, PLATEAU_Y, cz + z), bloc);
            }
        }
    }

    /**
     * Oriente le joueur local, valeurs du tick précédent et tête comprises.
     */
    private static void viser(float lacet, float tangage) {
        // Assumes a local player exists, which the tick handler checks before any step runs.
        LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
        joueur.m_146922_(lacet);
        joueur.m_146926_(tangage);
        // Setting the previous-tick values as well leaves nothing to interpolate, so the next
        // frame shows the new angles at once.
        joueur.f_19859_ = lacet;
        joueur.f_19860_ = tangage;
        joueur.m_5616_(lacet);
    }

    /** Exécute une action côté serveur, depuis le client. */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        // Needs the integrated server. The UUID is read on the client thread, and the server
        // player is looked up by it only when the task runs, so the action sees that player as it
        // is on the server at that moment.
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
    }

    /** Enregistre une capture d'écran sous ce nom. */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        // Saves nom.png through Screenshot. The callback ignores the message, so neither success
        // nor failure is logged.
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(), message -> { });
    }

}
