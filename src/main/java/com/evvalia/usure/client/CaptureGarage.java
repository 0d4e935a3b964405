/*
 * Runs scripted screenshot sessions of vehicles from the client tick. When the `vehicles.capture`
 * property names a vehicle and a known mode, the tick handler counts ticks. At tick ATTENTE it
 * builds the whole session as a queue of steps, then runs one step per tick. Blank steps from
 * attendre and POSE leave time for the integrated server and the renderer. World changes go
 * through surLeServeur to the server thread, while camera and option changes run on the client.
 * Small arrays shared by the lambdas carry positions and the spawned entity from one step to the
 * next.
 */
package com.evvalia.usure.client;

import com.mojang.logging.LogUtils;
import com.morecubic.port1201.ClientTickEvent;
import com.evvalia.client.CaptureSuspension;
import com.evvalia.client.Reperes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.client.CaptureCabine;
import com.evvalia.tuning.client.CaptureFilms;
import com.evvalia.tuning.client.CapturePieces;
import com.evvalia.tuning.client.CaptureRoues;
import com.evvalia.tuning.client.CaptureStyle;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Pneus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Captures d'écran automatisées des engins.
 *
 * <p>Activée avec {@code -Dvehicles.capture=<engin>:<mode>}, le mode choisissant la suite
 * d'étapes jouée une par tick ({@code ecran}, {@code usure}, {@code crevaison}, {@code pont},
 * {@code atelier}, {@code pieces}, {@code style}, {@code cabine}, {@code films},
 * {@code roues}, {@code suspension}).</p>
 */
public final class CaptureGarage {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Time-ordered queue: each tick after ATTENTE removes and runs the head, so position in the
     * list is the tick it runs on. A step may insert at index 0 to run on the very next tick,
     * ahead of steps already queued.
     */
    private static final List<Runnable> ETAPES = new ArrayList<>();

    /**
     * Ticks spent in the loaded world before the session is built; POSE is the number of settle
     * ticks given to a new view before a photo.
     */
    private static final int ATTENTE = 100;
    private static final int POSE = 12;
    /** Hauteur du plateau de capture. */
    private static final int PLATEAU_Y = 200;
    /**
     * Half-width of the laid squares: dx and dz run from -6 to 6, giving 13 blocks across.
     */
    private static final int RAYON = 6;
    /**
     * Counts only ticks where the property is valid and a player and level exist, and is never
     * reset, so a session is built at most once per game run.
     */
    private static int tick;
    private static boolean garde;

    private CaptureGarage() {}

    /**
     * Matches by suffix only, colon included: "velo:usure" is accepted, "velousure" is not.
     */
    public static boolean prend(String demande) {
        return demande.endsWith(":ecran") || demande.endsWith(":usure")
                || demande.endsWith(":crevaison") || demande.endsWith(":pont")
                || demande.endsWith(":atelier") || demande.endsWith(":pieces")
                || demande.endsWith(":style") || demande.endsWith(":cabine")
                || demande.endsWith(":films") || demande.endsWith(":roues")
                || demande.endsWith(":suspension");
    }

    /** Vrai pendant la photo du tableau. */
    public static boolean garde() {
        return garde;
    }

    public static void garder(boolean oui) {
        garde = oui;
    }

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        // Read on every tick, so the handler stays idle until the property is set and a world is
        // loaded.
        String cible = System.getProperty("vehicles.capture");
        Minecraft jeu = Minecraft.m_91087_();
        if (cible == null || !prend(cible) || jeu.f_91074_ == null || jeu.f_91073_ == null) {
            return;
        }
        tick++;
        if (tick == ATTENTE) {
            // lastIndexOf keeps everything before the last colon, e.g. "a:b:usure" gives the
            // vehicle "a:b".
            String engin = cible.substring(0, cible.lastIndexOf(':'));
            if (cible.endsWith(":usure")) {
                usure(engin);
            } else if (cible.endsWith(":crevaison")) {
                crevaison(engin);
            } else if (cible.endsWith(":pont")) {
                CapturePont.pont(engin, ETAPES);
            } else if (cible.endsWith(":atelier")) {
                CaptureAtelier.atelier(ETAPES);
            } else if (cible.endsWith(":cabine")) {
                CaptureCabine.cabine(engin, ETAPES);
            } else if (cible.endsWith(":suspension")) {
                CaptureSuspension.suspension(engin, ETAPES);
            } else if (cible.endsWith(":roues")) {
                CaptureRoues.roues(engin, ETAPES);
            } else if (cible.endsWith(":films")) {
                CaptureFilms.films(engin, ETAPES);
            } else if (cible.endsWith(":style")) {
                CaptureStyle.style(engin, ETAPES);
            } else if (cible.endsWith(":pieces")) {
                CapturePieces.pieces(engin, ETAPES);
            } else {
                ecran(engin);
            }
        }
        // The queue is filled at tick 100 but this test is strict, so its first step runs at tick
        // 101.
        if (tick > ATTENTE && !ETAPES.isEmpty()) {
            ETAPES.remove(0).run();
        }
    }

    /**
     * Builds the screen session: platform and seated rider, first-person shots at two pitches,
     * then close views of the screen with the key present, removed and put back at night, then the
     * dashboard with the interface shown, and finally teardown.
     */
    private static void ecran(String cible) {
        Minecraft jeu = Minecraft.m_91087_();
        // The namespace is fixed, so the request part before the colon is used as the registry
        // path.
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(
                new ResourceLocation("moretransport_bike", cible));
        // Hides the interface for the photos; the dashboard step and the last step show it again.
        jeu.f_91066_.f_92062_ = true;
        // Single-element arrays act as mutable holders the lambdas can capture; they are filled on
        // the server thread and read by later steps.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        // Submitted at once rather than queued, so it runs while the 60 blank ticks below pass.
        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            BlockPos spawn = monde.m_220360_();
            // Example: spawn at x 10, z -3 puts the vehicle at (10.5, 201, -2.5), one block above
            // the platform. The player then stands at (10.5, 203, -8.5) with yaw 0 and pitch 20,
            // facing it from the north.
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(monde, engin[0], engin[1] + 2, engin[2] - 6, 0, 20);
        });
        attendre(60);

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            plateau(monde, engin, Blocks.f_50470_.m_49966_());
            Entity e = type.m_20615_(monde);
            // For an unknown name the created entity is null or not a vehicle, so pose stays null
            // and every later step that tests pose[0] does nothing.
            if (e instanceof VehicleEntity v) {
                v.m_7678_(engin[0], engin[1], engin[2], 0, 0);
                monde.m_7967_(v);
                v.ajouter(1000, true);
                pose[0] = v;
                // Flying is turned off and the abilities are sent out before the player is seated
                // on the vehicle.
                joueur.m_150110_().f_35935_ = false;
                joueur.m_6885_();
                joueur.m_7998_(v, true);
            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));
        attendre(20);
        // L'état de la clé relevé, puis le contact mis.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v)) return;
            LOGGER.info("Garage : cle remise {}, cle dans la case {}",
                    v.mecanique().aSaCle(), v.mecanique().cle().m_8020_(0));
            v.basculerContact();
            LOGGER.info("Garage : contact apres demarrage {}", v.contact());
        }));
        attendre(30);

        // À la première personne, monté dedans.
        ETAPES.add(() -> {
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            jeu.f_91066_.m_231837_().m_231514_(70);
        });
        // Each pitch gets POSE aiming ticks and then one photo, e.g. "ecran_velo_pilote_30";
        // tangage is a fresh loop variable on each pass, so each lambda keeps its own value.
        for (float tangage : new float[] {30, 50}) {
            for (int k = 0; k < POSE; k++) {
                ETAPES.add(() -> viser(0, tangage));
            }
            ETAPES.add(() -> photo("ecran_" + cible + "_pilote_" + (int) tangage));
        }

        // Le centre de l'écran : la moyenne de ses quatre coins, à l'échelle de l'engin,
        // ajoutée à sa position ; un point par défaut si l'engin n'a pas d'écran.
        double[] centre = new double[3];
        // Le joueur descend de l'engin.
        ETAPES.add(() -> surLeServeur(joueur -> joueur.m_8127_()));
        // Computed when this step runs, after pose is filled; the vueVers steps below read centre
        // only when they run, so they see these values.
        ETAPES.add(() -> {
            Reperes reperes = pose[0] instanceof VehicleEntity v ? Reperes.de(v.profil()) : null;
            Vec3 c = new Vec3(0, 1.2, 0.4);
            if (reperes != null && reperes.ecran() != null) {
                Vec3 somme = Vec3.f_82478_;
                for (Vec3 coin : reperes.ecran()) {
                    somme = somme.m_82549_(coin);
                }
                // The sum of four corners scaled by echelle/4 is their mean at the vehicle's
                // scale. For example, corners summing to (0, 4.8, 1.6) with echelle 1 give (0,
                // 1.2, 0.4). This equals the default used when there is no screen.
                c = somme.m_82490_(((VehicleEntity) pose[0]).profil().echelle() / 4.0);
            }
            centre[0] = engin[0] + c.f_82479_;
            centre[1] = engin[1] + c.f_82480_;
            centre[2] = engin[2] + c.f_82481_;
            LOGGER.info("Garage : ecran de {} en {} {} {}",
                    cible, c.f_82479_, c.f_82480_, c.f_82481_);
        });
        vueVers(centre, 0.75, 0.55, 50, "ecran_" + cible + "_pres");

        // La clé retirée de sa case et rangée dans l'inventaire du joueur.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v)) return;
            // Takes the stack out of slot 0 of the key container; the next line hands it to the
            // player's inventory.
            ItemStack cle = v.mecanique().cle().m_8016_(0);
            joueur.m_150109_().m_36054_(cle);
        }));
        attendre(10);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v)) return;
            // Contact is read before the toggle, so the log shows whether it was off and whether
            // toggling without the key left it off.
            boolean coupe = !v.contact();
            v.basculerContact();
            LOGGER.info("Garage : sans cle, contact coupe {}, refuse de repartir {}",
                    coupe, !v.contact());
        }));
        vueVers(centre, 0.75, 0.55, 50, "ecran_" + cible + "_sans_cle");

        // La clé remise dans sa case, puis la nuit.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v)) return;
            // Moves the first inventory stack holding the key item back into slot 0, then stops
            // searching.
            for (int i = 0; i < joueur.m_150109_().m_6643_(); i++) {
                if (joueur.m_150109_().m_8020_(i).m_150930_(Garage.CLE.get())) {
                    v.mecanique().cle().m_6836_(0, joueur.m_150109_().m_8016_(i));
                    break;
                }
            }
            // Sets the world time to night for the "_nuit" view; the step after that view sets it
            // back to 6000.
            joueur.m_284548_().m_8615_(18000L);
        }));
        attendre(5);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v)) return;
            v.basculerContact();
            LOGGER.info("Garage : cle remise dans la case, contact {}", v.contact());
        }));
        vueVers(centre, 0.75, 0.55, 50, "ecran_" + cible + "_nuit");
        ETAPES.add(() -> surLeServeur(joueur -> {
            joueur.m_284548_().m_8615_(6000L);
            // Le joueur remonte sur l'engin.
            if (pose[0] != null) {
                joueur.m_7998_(pose[0], true);
            }
        }));
        attendre(10);

        // Le tableau ouvert, l'interface visible.
        ETAPES.add(() -> {
            // garde is raised before the screen opens, so the photo two steps later is taken while
            // it is true.
            garde = true;
            jeu.f_91066_.f_92062_ = false;
            surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity v) {
                    v.m_213583_(joueur);
                }
            });
        });
        attendre(15);
        ETAPES.add(() -> photo("ecran_" + cible + "_tableau"));
        ETAPES.add(() -> {
            garde = false;
            // Closes the open screen and hides the interface again before teardown.
            jeu.m_91152_(null);
            jeu.f_91066_.f_92062_ = true;
        });

        ETAPES.add(() -> surLeServeur(joueur -> {
            joueur.m_8127_();
            if (pose[0] != null) {
                // Dismounts the player, removes the vehicle, and lays the second block state over
                // the platform squares.
                pose[0].m_146870_();
            }
            plateau(joueur.m_284548_(), engin, Blocks.f_50016_.m_49966_());
        }));
        attendre(5);
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * Builds the wear session: on a straight track, the speed is measured with a new engine and
     * the vehicle is brought back to the start. The hours are then set to 85 % of the rated hours
     * for the orange-light photo, then to the full rated hours, and the speed is measured again
     * with a photo. Both speeds and their ratio are logged.
     */
    private static void usure(String cible) {
        Minecraft jeu = Minecraft.m_91087_();
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(
                new ResourceLocation("moretransport_bike", cible));
        jeu.f_91066_.f_92062_ = true;
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        // Slot 0 receives the speed with a new engine and slot 1 the speed when worn; a slot stays
        // 0 if the player is not riding.
        double[] allures = new double[2];
        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            BlockPos spawn = monde.m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(monde, engin[0], engin[1] + 2, engin[2] - 6, 0, 20);
        });
        attendre(60);

        // La piste posée, l'engin dessus, le joueur en selle.
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            piste(monde, engin, Blocks.f_50470_.m_49966_());
            Entity e = type.m_20615_(monde);
            if (e instanceof VehicleEntity v) {
                v.m_7678_(engin[0], engin[1], engin[2], 0, 0);
                monde.m_7967_(v);
                v.ajouter(1000, true);
                pose[0] = v;
                joueur.m_150110_().f_35935_ = false;
                joueur.m_6885_();
                joueur.m_7998_(v, true);
            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));
        attendre(20);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v)) return;
            v.basculerContact();
            LOGGER.info("Garage : moteur pose {}, {} h sur {}",
                    v.mecanique().moteur(), v.mecanique().heures(), v.mecanique().heuresTenues());
        }));
        attendre(10);
        ETAPES.add(() -> {
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            jeu.f_91066_.m_231837_().m_231514_(70);
        });

        // L'allure mesurée moteur neuf, puis l'engin ramené au départ.
        rouler(allures, 0, null);
        // Puts the vehicle back at the start of the track, so the second run has the same length
        // of track ahead.
        ramener(pose, engin);

        // Les heures posées à 85 % des heures tenues : le voyant passe orange au tableau.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                // Example: 200 rated hours gives round(170.0) = 170.
                v.mecanique().userJusqua(Math.round(v.mecanique().heuresTenues() * 0.85f));
            }
        }));
        attendre(5);
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> viser(0, 35));
        }
        ETAPES.add(() -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : a {} h sur {}, voyant {}",
                        v.mecanique().heures(), v.mecanique().heuresTenues(),
                        v.mecanique().voyantMoteur());
            }
            photo("ecran_" + cible + "_usure_orange");
        });

        // Les heures poussées jusqu'aux heures tenues : le voyant au rouge.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                v.mecanique().userJusqua(v.mecanique().heuresTenues());
            }
        }));
        attendre(5);
        rouler(allures, 1, "ecran_" + cible + "_usure_rouge");
        // The ratio is worn over new, e.g. 0.55 / 0.69 ≈ 0.80; it is 0 when the first speed is 0,
        // which avoids a division by zero.
        ETAPES.add(() -> LOGGER.info("Garage : allure neuf {} bloc/tick, use {} bloc/tick, rapport {}",
                allures[0], allures[1], allures[0] > 0 ? allures[1] / allures[0] : 0));
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : use, voyant {}, peut cabrer {}",
                        v.mecanique().voyantMoteur(), v.m_7132_());
            }
        }));

        ETAPES.add(() -> surLeServeur(joueur -> {
            joueur.m_8127_();
            if (pose[0] != null) {
                pose[0].m_146870_();
            }
            piste(joueur.m_284548_(), engin, Blocks.f_50016_.m_49966_());
        }));
        attendre(5);
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * Builds the puncture session: the same track with a row of obstacles 14 blocks south. One run
     * over them logs the tyre state, and a second run takes a photo. The player then dismounts for
     * a side view of the wheel, and patches are applied four times with a log after each.
     */
    private static void crevaison(String cible) {
        Minecraft jeu = Minecraft.m_91087_();
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(
                new ResourceLocation("moretransport_bike", cible));
        jeu.f_91066_.f_92062_ = true;
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        double[] allures = new double[2];
        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            BlockPos spawn = monde.m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(monde, engin[0], engin[1] + 2, engin[2] - 6, 0, 20);
        });
        attendre(60);

        // La même piste, avec une rangée de stalagmites en travers.
        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            piste(monde, engin, Blocks.f_50470_.m_49966_());
            // Five blocks, dx from -2 to 2, placed at Y 201, on top of the track surface at Y 200,
            // across the path.
            for (int dx = -2; dx <= 2; dx++) {
                monde.m_7731_(BlockPos.m_274561_(
                        engin[0] + dx, engin[1], engin[2] + OBSTACLE), Blocks.f_152588_.m_49966_(), 2);
            }
            Entity e = type.m_20615_(monde);
            if (e instanceof VehicleEntity v) {
                v.m_7678_(engin[0], engin[1], engin[2], 0, 0);
                monde.m_7967_(v);
                v.ajouter(1000, true);
                pose[0] = v;
                joueur.m_150110_().f_35935_ = false;
                joueur.m_6885_();
                joueur.m_7998_(v, true);
            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));
        attendre(20);
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) v.basculerContact();
        }));
        attendre(10);
        ETAPES.add(() -> {
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            jeu.f_91066_.m_231837_().m_231514_(70);
        });

        // The first run starts at the start position and crosses the obstacle row 14 blocks ahead.
        rouler(allures, 0, null);
        // Les stalagmites passées : l'état des pneus relevé.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : apres les stalagmites, avant creve {}, arriere creve {}, voyant {}",
                        v.mecanique().pneuCreve(Pneus.AVANT), v.mecanique().pneuCreve(Pneus.ARRIERE),
                        v.mecanique().voyantPneu());
            }
        }));
        rouler(allures, 1, "crevaison_" + cible + "_ecran");
        ETAPES.add(() -> LOGGER.info(
                "Garage : allure apres les stalagmites {} puis {} bloc/tick (neuf : 0,69)",
                allures[0], allures[1]));
        // La réparation : le joueur descend, vue sur la roue, puis les rustines.
        double[] roue = new double[3];
        ETAPES.add(() -> surLeServeur(joueur -> {
            // Descendu, la position de l'engin relevée.
            joueur.m_8127_();
            if (pose[0] != null) {
                // The side view aims at the vehicle's position after the runs, 0.4 above its base.
                roue[0] = pose[0].m_20185_();
                roue[1] = pose[0].m_20186_() + 0.4;
                roue[2] = pose[0].m_20189_();
            }
        }));
        attendre(5);
        // roue is filled by the previous server step; vueCote reads it only when its step runs.
        vueCote(roue, "crevaison_" + cible + "_roue");
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (!(pose[0] instanceof VehicleEntity v)) return;
            joueur.m_21008_(InteractionHand.MAIN_HAND,
                    new ItemStack(Garage.RUSTINE.get(), 16));
            Pneus pneus = v.mecanique().pneus();
            // Repairs the front tyre if it is punctured, otherwise the rear one.
            int train = v.mecanique().pneuCreve(Pneus.AVANT) ? Pneus.AVANT : Pneus.ARRIERE;
            // Four tries; a tyre repaired by the previous try is punctured again first, so each
            // try consumes a patch and changes the patch count in the code.
            for (int essai = 1; essai <= 4; essai++) {
                // Le pneu recrevé s'il a été réparé, pour que chaque essai pose une rustine.
                if (!v.mecanique().pneuCreve(train)) {
                    pneus.creverPourEssai(v, train);
                }
                v.mecanique().tenir();
                v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                v.mecanique().tenir();
                int code = pneus.code();
                LOGGER.info("Garage : rustine {}, creve {}, rustines {}, voyant {}, il en reste {}",
                        essai, Pneus.creve(code, train), Pneus.rustines(code, train),
                        v.mecanique().voyantPneu(), joueur.m_21205_().m_41613_());
            }
        }));
        attendre(5);

        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].m_146870_();
            }
            piste(joueur.m_284548_(), engin, Blocks.f_50016_.m_49966_());
            // Replaces the obstacle row with the same block state used to clear the track, so no
            // obstacle is left behind.
            for (int dx = -2; dx <= 2; dx++) {
                joueur.m_284548_().m_7731_(BlockPos.m_274561_(
                        engin[0] + dx, engin[1], engin[2] + OBSTACLE), Blocks.f_50016_.m_49966_(), 2);
            }
        }));
        attendre(5);
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /** Vue de côté sur un point, 2,5 blocs à l'ouest, le regard vers l'est. */
    private static void vueCote(double[] point, String nom) {
        // Queues a step that places the player and imposes the angle, then POSE blank ticks, then
        // the photo.
        Minecraft jeu = Minecraft.m_91087_();
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(60);
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                joueur.m_150110_().f_35935_ = true;
                joueur.m_6885_();
                // Eyes at the point's height plus 0.9; the eye height is subtracted because the
                // teleport places the feet. Yaw -90 faces east toward the point 2.5 blocks away.
                joueur.m_8999_(joueur.m_284548_(), point[0] - 2.5,
                        point[1] + 0.9 - joueur.m_20192_(), point[2], -90, 20);
            });
            // Le cap est aussi imposé côté client, au tick suivant.
            ETAPES.add(0, () -> viser(-90, 20));
        });
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo(nom));
    }

    /**
     * Roule tout droit pendant 60 ticks et range dans {@code allures[rang]} l'allure, en bloc
     * par tick, mesurée à partir du 40e tick ; une photo au 50e tick si {@code photo} est donné.
     */
    private static void rouler(double[] allures, int rang, String photo) {
        // Runs 60 driving ticks with the key held, then a closing step, then 30 idle ticks. The
        // speed is the straight-line distance from tick 40 to tick 60 divided by 20. Example: 13.8
        // blocks over those 20 ticks gives 0.69 block per tick.
        Minecraft jeu = Minecraft.m_91087_();
        // Holds x and z at tick 40; each rouler call has its own array.
        double[] depart = new double[2];
        // Holds the forward key down for the whole run; the closing step releases it.
        ETAPES.add(() -> jeu.f_91066_.f_92085_.m_7249_(true));
        for (int k = 0; k < 60; k++) {
            // A copy of the index, because lambdas can only capture effectively final variables.
            int n = k;
            ETAPES.add(() -> {
                // The angle is re-imposed on every tick so the run stays straight.
                viser(0, 35);
                Entity e = jeu.f_91074_.m_20202_();
                if (e != null && n == 40) {
                    depart[0] = e.m_20185_();
                    depart[1] = e.m_20189_();
                }
                if (photo != null && n == 50) {
                    photo(photo);
                }
            });
        }
        ETAPES.add(() -> {
            Entity e = jeu.f_91074_.m_20202_();
            if (e != null) {
                // Movement on the y axis is ignored. If the player is not riding, the slot keeps
                // its earlier value.
                allures[rang] = Math.hypot(e.m_20185_() - depart[0], e.m_20189_() - depart[1]) / 20.0;
            }
            jeu.f_91066_.f_92085_.m_7249_(false);
        });
        attendre(30);
    }

    /** Ramène l'engin à son point de départ, à l'arrêt. */
    private static void ramener(Entity[] pose, double[] engin) {
        // Clears the velocity before the teleport, so the vehicle sits still at the start.
        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].m_20256_(Vec3.f_82478_);
                pose[0].m_6021_(engin[0], engin[1], engin[2]);
            }
        }));
        attendre(20);
    }

    /**
     * Length of the track southward; with RAYON, dz runs from -6 to 90, 97 rows of 13 blocks.
     */
    private static final int PISTE = 90;
    private static final int OBSTACLE = 14;

    /** Une piste droite et plate, vers le sud à partir de l'engin. */
    private static void piste(ServerLevel monde, double[] engin, BlockState bloc) {
        // Floor, not a cast alone, so negative coordinates map to the block that contains them;
        // e.g. -2.5 gives -3.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= PISTE; dz++) {
                monde.m_46597_(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    /**
     * Each blank step uses one tick, so n blank steps delay the following steps by n ticks.
     */
    private static void attendre(int ticks) {
        for (int k = 0; k < ticks; k++) {
            ETAPES.add(() -> { });
        }
    }

    /**
     * Vue à la première personne d'un point fixe du monde, les yeux {@code distance} blocs en
     * retrait en z et {@code hauteur} au-dessus, le champ de vision à {@code fov}.
     */
    private static void vueVers(double[] point, double distance, double hauteur, int fov,
                                String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        // The point is read when this step runs, so values written by earlier steps are used.
        ETAPES.add(() -> {
            double ox = point[0];
            double oz = point[2] - distance;
            double oeil = point[1] + hauteur;
            // Pitch looking down at the point from above and behind, e.g. hauteur 0.55 and
            // distance 0.75 give atan2(0.55, 0.75) ≈ 36.3 degrees.
            float tangage = (float) Math.toDegrees(Math.atan2(hauteur, distance));
            jeu.f_91066_.m_231837_().m_231514_(fov);
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                joueur.m_150110_().f_35935_ = true;
                joueur.m_6885_();
                // Les yeux au point voulu.
                joueur.m_8999_(joueur.m_284548_(), ox, oeil - joueur.m_20192_(), oz, 0, tangage);
            });
            // Inserted at the head so the client-side angle is applied on the next tick, before
            // the blank ticks and the photo.
            ETAPES.add(0, () -> viser(0, tangage));
        });
        for (int k = 0; k < POSE; k++) {
            ETAPES.add(() -> { });
        }
        ETAPES.add(() -> photo(nom));
    }

    /**
     * Acts on the local client player only. It sets body and head angles together so the camera
     * holds the given yaw and pitch.
     */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
        joueur.m_146922_(lacet);
        joueur.m_146926_(tangage);
        joueur.f_19859_ = lacet;
        joueur.f_19860_ = tangage;
        joueur.m_5616_(lacet);
    }

    /** Un plateau carré et plat autour de l'engin. */
    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc) {
        // A 13 by 13 square at PLATEAU_Y centred on the vehicle's block; the vehicle stands one
        // block above it.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= RAYON; dz++) {
                monde.m_46597_(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    /**
     * The action runs later, on the integrated server thread, not during the current client step;
     * client steps that read its results depend on the blank ticks queued after it.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        // The player is looked up by UUID on the server when the action runs, so the server-side
        // player object is used.
        UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
    }

    /**
     * Saves the current frame under the given name plus ".png"; the result message is ignored.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(),
                message -> { });
    }
}
