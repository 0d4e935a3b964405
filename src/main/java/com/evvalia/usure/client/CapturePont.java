/*
 * Scripts a side-view capture of a vehicle on the lift. pont queues steps that lay a floor, build
 * the three-block lift and feed it energy, and spawn the vehicle named by cible. Further steps
 * raise it, open its garage menu, take out and refit the engine and a front wheel, add steel
 * plates to a damaged body, lower it and clean up. The setup runs on the server at once; the rest
 * are Runnables in etapes, spaced by empty steps. The one-slot arrays engin, pose, milieu and
 * sortis carry the spot, the vehicle, the lift's middle block and the removed parts between steps,
 * and the steps that use the vehicle, the lift or the parts check for them first.
 */
package com.evvalia.usure.client;

import com.mojang.logging.LogUtils;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.morecubic.port1201.Composants;
import com.morecubic.port1201.Utilisable;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;
import com.evvalia.usure.GarageMenu;
import com.evvalia.usure.Pneus;
import com.evvalia.usure.Pont;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.energy.IEnergyStorage;

import org.slf4j.Logger;

/**
 * Capture du pont elevateur sous un engin : pose, levee, ouverture du garage, depose puis
 * remontage du moteur et d'une roue, reparation de la carrosserie et descente. Les photos se
 * prennent de cote.
 */
final class CapturePont {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Number of empty steps vueCote leaves between placing the player and taking its photo.
     */
    private static final int POSE = 12;

    /** Hauteur du plateau sous l'engin. */
    private static final int PLATEAU_Y = 200;

    /**
     * Half-width of the floor: dx and dz run from -6 to 6, a 13 by 13 square.
     */
    private static final int RAYON = 6;

    private CapturePont() {
    }

    /**
     * cible is a path in the moretransport_bike entity namespace and is part of every photo name,
     * e.g. pont_ + cible + _bas.png. The client flag set to true here goes back to false in the
     * last step.
     */
    static void pont(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.m_91087_();
        EntityType<?> type = BuiltInRegistries.f_256780_
                .m_7745_(new ResourceLocation("moretransport_bike", cible));
        jeu.f_91066_.f_92062_ = true;

        // engin holds x, y, z of the vehicle's spot; pose holds the spawned vehicle; milieu the
        // lift's middle block; sortis the engine, then the wheel, taken out of the garage.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        BlockPos[] milieu = new BlockPos[1];
        ItemStack[] sortis = new ItemStack[2];

        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            // Temps clair.
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);

            BlockPos spawn = monde.m_220360_();
            // The spot is the centre of the spawn column, one block above the floor: a spawn at x
            // 10, z -4 gives (10.5, 201, -3.5).
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1;
            engin[2] = spawn.m_123343_() + 0.5;
            // Entities other than server players are removed from a box over the spawn column from
            // y 198 to 206, grown by 14 each way.
            monde.m_6443_(Entity.class,
                    new AABB(spawn.m_123341_(), PLATEAU_Y - 2, spawn.m_123343_(), spawn.m_123341_(), PLATEAU_Y + 6,
                            spawn.m_123343_())
                            .m_82400_(14.0),
                    e -> !(e instanceof ServerPlayer)).forEach(Entity::m_146870_);

            // Le joueur se place devant l'emplacement de l'engin, un peu au-dessus.
            joueur.m_8999_(monde, engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
        });
        // Sixty empty steps come before the first queued step, which reads engin as filled by the
        // setup.
        attendre(etapes, 60);

        // Le sol et le pont, l'engin pose et le pont mis au courant.
        etapes.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            // The floor is laid inside the queued step at PLATEAU_Y around the spot; the cleanup
            // step calls the same method with air.
            plateau(monde, engin, Blocks.f_50470_.m_49966_());

            Block bloc = BuiltInRegistries.f_256975_
                    .m_7745_(Pont.NOM);
            // Sans le pont, l'atelier n'est pas charge : l'etape s'arrete la.
            if (bloc == Blocks.f_50016_) {
                LOGGER.error("Garage : pas de pont elevateur, l'atelier n'est pas charge");
                return;
            }
            // Worked example: engin (10.5, 201, -3.5) floors to (10, 201, -4). Part p goes p - 1
            // blocks north of it, so part 0 is one block south, part 1 the middle and part 2 one
            // block north, each facing north and placed with flag 3.
            milieu[0] = BlockPos.m_274561_(engin[0], engin[1], engin[2]);
            for (int partie = 0; partie <= 2; partie++) {
                // avec returns the state unchanged when the block has no property of that name, so
                // the lift is placed even without facing or partie.
                BlockState etat = avec(bloc.m_49966_(), "facing", Direction.NORTH);
                etat = avec(etat, "partie", partie);
                monde.m_7731_(milieu[0].m_5484_(Direction.NORTH, partie - 1),
                        etat, 3);
            }
            // Energy is offered to the middle block with a null side. receiveEnergy with simulate
            // false stores it and returns the amount taken, which is logged, or aucune prise when
            // no storage is found.
            IEnergyStorage courant = Caps.get(monde,
                    Capabilities.EnergyStorage.BLOCK, milieu[0], null);
            LOGGER.info("Garage : courant verse dans le pont {}", courant == null
                    ? "aucune prise"
                    : courant.receiveEnergy(12000, false));

            // Only a VehicleEntity is placed 0.125 above the spot, added to the world and kept in
            // pose; any other result leaves pose null, so the later vehicle steps skip their work.
            Entity e = type.m_20615_(monde);
            if (e instanceof VehicleEntity v) {
                v.m_7678_(engin[0], engin[1] + 0.125, engin[2], 0.0F, 0.0F);
                monde.m_7967_(v);
                v.ajouter(1000, true);
                pose[0] = v;
            } else {
                LOGGER.error("Garage : engin inconnu {}", cible);
            }
        }));

        attendre(etapes, 20);
        // Side shots use eye offsets 0.6, 1.0 and 1.4 above the spot, and later shots reuse 1.4
        // and 0.6.
        vueCote(etapes, engin, 0.6, "pont_" + cible + "_bas");

        // Le clic sur le pont : l'engin doit se soulever.
        etapes.add(() -> surLeServeur(joueur -> actionner(joueur, milieu[0])));
        attendre(etapes, 25);
        vueCote(etapes, engin, 1.0, "pont_" + cible + "_monte");
        attendre(etapes, 40);
        // L'engin est leve : on releve l'etat du pont et la hauteur de l'engin.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : pont leve {}, engin a {} au-dessus du sol, bloc {}",
                        Pont.leve(v), v.m_20186_() - engin[1],
                        joueur.m_284548_().m_8055_(milieu[0]));
            }
        }));
        vueCote(etapes, engin, 1.4, "pont_" + cible + "_haut");

        // Main vide, un clic sur l'engin leve ouvre le garage.
        etapes.add(() -> {
            // CaptureGarage is switched on for the menu stages and off again in the step that
            // closes the garage.
            CaptureGarage.garder(true);
            jeu.f_91066_.f_92062_ = false;
            surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity v) {
                    // The main hand is emptied before the click; interagir reports whether the
                    // garage took it, and the open menu's class is logged.
                    joueur.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                    boolean pris = v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                    LOGGER.info("Garage : clic sur l'engin leve pris par le garage {}, menu {}", pris,
                            joueur.f_36096_.getClass().getSimpleName());
                }
            });
        });
        attendre(etapes, 15);
        etapes.add(() -> photo("pont_" + cible + "_garage"));

        // Le moteur et une roue sortent du garage, gardes pour le remontage.
        etapes.add(() -> surLeServeur(joueur -> {
            // Both a GarageMenu and the vehicle must be present. Wear is first brought to 33
            // through userJusqua, then one item is taken from the engine slot and one from the
            // front-wheel slot and kept in sortis for the refit.
            if (joueur.f_36096_ instanceof GarageMenu menu && pose[0] instanceof VehicleEntity v) {
                v.mecanique().userJusqua(33);
                sortis[0] = menu.m_38853_(GarageMenu.CASE_MOTEUR).m_6201_(1);
                sortis[1] = menu.m_38853_(GarageMenu.CASE_ROUE_AVANT).m_6201_(1);
                LOGGER.info("Garage : moteur sorti {} usure {} ; roue sortie {} ; manque {} ; peut demarrer {}",
                        sortis[0],
                        Composants.get(sortis[0], Garage.USURE_MOTEUR.get()),
                        sortis[1], v.mecanique().manque(), v.mecanique().peutDemarrer());
            } else {
                LOGGER.error("Garage : le menu du garage n'est pas ouvert");
            }
        }));
        attendre(etapes, 10);
        etapes.add(() -> photo("pont_" + cible + "_garage_vide"));
        // Le garage se ferme, l'interface se cache pour la suite.
        etapes.add(() -> {
            // The garage is closed before the next side shot: CaptureGarage off, the screen set to
            // null, and the client flag back to true.
            CaptureGarage.garder(false);
            jeu.m_91152_(null);
            jeu.f_91066_.f_92062_ = true;
        });

        vueCote(etapes, engin, 1.4, "pont_" + cible + "_sans_moteur");

        // Un moteur d'un autre engin est essaye, puis le moteur et la roue sortis reviennent.
        etapes.add(() -> surLeServeur(joueur -> {
            // Runs only with the vehicle and a saved engine. The foreign engine is
            // adventure_moteur for dirtbike2 and dirt_rouge_moteur for any other cible; its
            // acceptance is logged, then the saved engine and wheel are refitted in that order.
            if (pose[0] instanceof VehicleEntity v && sortis[0] != null) {
                String etranger = cible.equals("dirtbike2") ? "adventure_moteur" : "dirt_rouge_moteur";
                ItemStack moteurEtranger = new ItemStack(BuiltInRegistries.f_257033_
                        .m_7745_(new ResourceLocation("moretransport_bike", etranger)));
                LOGGER.info("Garage : moteur etranger accepte {}", v.mecanique().poserMoteur(moteurEtranger));
                boolean moteur = v.mecanique().poserMoteur(sortis[0]);
                boolean roue = v.mecanique().poserRoue(Pneus.AVANT, sortis[1]);
                LOGGER.info("Garage : remonte moteur {} roue {} ; heures {} ; manque {} ; peut demarrer {}", moteur,
                        roue, v.mecanique().heures(), v.mecanique().manque(), v.mecanique().peutDemarrer());
                // The value set to 30 here is what the next step logs against its maximum as the
                // body after the steel plates.
                v.m_21153_(30.0F);
                // La carrosserie abimee, le garage rouvert recoit deux plaques d'acier.
                v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                // The garage is reopened by the click above, and two steel plates go into the body
                // slot only when a GarageMenu is open.
                if (joueur.f_36096_ instanceof GarageMenu menu) {
                    menu.m_38853_(GarageMenu.CASE_TOLE).m_5852_(new ItemStack(BuiltInRegistries.f_257033_
                            .m_7745_(new ResourceLocation("moreindustry_workshop", "plaque_d_acier")), 2));
                }
            }
        }));
        attendre(etapes, 40);
        // Le menu se ferme et le pont est actionne pour redescendre.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : carrosserie apres deux plaques d'acier {} / {}", v.m_21223_(), v.m_21233_());
            }
            // The open container is closed before the lift's middle block is clicked again.
            joueur.m_6915_();
            actionner(joueur, milieu[0]);
        }));
        attendre(etapes, 80);
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                LOGGER.info("Garage : redescendu, pont leve {}, engin a {}", Pont.leve(v),
                        v.m_20186_() - engin[1]);
            }
        }));
        vueCote(etapes, engin, 0.6, "pont_" + cible + "_redescendu");

        // Cleanup removes the vehicle, sets to air the lift blocks at offsets -1 to 1 north of the
        // middle, the same three the parts loop placed, and replaces the floor layer with air.
        etapes.add(() -> {
            // Les photos faites, l'engin, le pont et le plateau disparaissent.
            surLeServeur(joueur -> {
                if (pose[0] != null) {
                    pose[0].m_146870_();
                }
                if (milieu[0] != null) {
                    for (int k = -1; k <= 1; k++) {
                        joueur.m_284548_().m_7731_(milieu[0].m_5484_(Direction.NORTH, k),
                                Blocks.f_50016_.m_49966_(), 3);
                    }
                }
                plateau(joueur.m_284548_(), engin, Blocks.f_50016_
                        .m_49966_());
            });
        });
        attendre(etapes, 5);
        etapes.add(() -> {
            // The option that vueCote sets to 60 is set to 70, the client flag set at the start
            // goes back to false, and completion is logged before the final client call.
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * Actionne le pont cote serveur, par un clic sur son bloc du milieu.
     */
    private static void actionner(ServerPlayer joueur, BlockPos milieu) {
        // Nothing happens while milieu is unknown, as when the lift block was missing from the
        // registry.
        if (milieu == null) {
            return;
        }
        BlockState etat = joueur.m_284548_().m_8055_(milieu);
        // The middle block gets a hit at its centre on the top face, through the same call used
        // for the bench in CaptureAtelier.
        Utilisable.sansObjet(etat, joueur.m_284548_(), joueur,
                new BlockHitResult(Vec3.m_82512_(milieu),
                        Direction.UP, milieu, false));
    }

    /**
     * Raw types let one helper set a property found by name with any Comparable, such as
     * Direction.NORTH for facing and an int for partie.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BlockState avec(
            BlockState etat, String nom, Comparable valeur) {
        Property propriete = etat.m_60734_().m_49965_()
                .m_61081_(nom);
        return propriete == null ? etat : etat.m_61124_(propriete, valeur);
    }

    /**
     * Place le joueur en vol a trois blocs sur le cote de l'engin, le fait viser l'engin, attend
     * puis prend la photo.
     */
    private static void vueCote(List<Runnable> etapes, double[] engin, double dessus, String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        // The queued step sets an option to 60 and first-person view, then has the server turn on
        // flying and move the player three blocks toward negative x, at yaw -90 and pitch 15. The
        // y passed is the eye target minus eye height, so the eyes end at engin y + dessus + 0.7:
        // with dessus 1.0, at 202.7 over a floor at 200.
        etapes.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(60);
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                // Vol active pour rester a la hauteur voulue.
                joueur.m_150110_().f_35935_ = true;
                joueur.m_6885_();
                // A trois blocs sur le cote, les yeux a la hauteur voulue au-dessus de l'engin.
                joueur.m_8999_(joueur.m_284548_(), engin[0] - 3.0,
                        engin[1] + dessus + 0.7 - joueur.m_20192_(), engin[2], -90.0F, 15.0F);
            });
            // La visee cote client passe en tete des etapes restantes.
            etapes.add(0, () -> viser(-90.0F, 15.0F));
        });
        // The head insert happens while the step above runs, so viser is queued ahead of these
        // POSE empty steps and the photo after them.
        attendre(etapes, POSE);
        etapes.add(() -> photo(nom));
    }

    /**
     * Pads etapes with ticks empty steps that only delay the steps added after them; zero or a
     * negative count adds none.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {
            });
        }
    }

    /**
     * Sets the local player's view on the client: both yaw fields and both pitch fields written
     * here get the same angles and the head gets the yaw, matching the angles the server move
     * used.
     */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
        joueur.m_146922_(lacet);
        joueur.m_146926_(tangage);
        joueur.f_19859_ = lacet;
        joueur.f_19860_ = tangage;
        joueur.m_5616_(lacet);
    }

    private static void plateau(ServerLevel monde, double[] engin, BlockState bloc) {
        // The floor centre is the block under the spot, so 10.5 and -3.5 give 10 and -4. Only the
        // PLATEAU_Y layer is written, so passing air removes the floor and nothing above it.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= RAYON; dz++) {
                monde.m_46597_(new BlockPos(cx + dx, PLATEAU_Y, cz + dz), bloc);
            }
        }
    }

    /**
     * Looks the server player up by the client player's UUID and queues the action on the
     * integrated server thread; it runs after this call returns.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
    }

    /**
     * Writes a screenshot of the main render target as nom plus .png under the directory in
     * f_91069_, ignoring the callback's message.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(),
                message -> {
                });
    }
}
