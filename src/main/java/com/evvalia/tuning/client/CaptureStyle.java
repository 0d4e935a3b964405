/*
 * Builds a scripted capture of the style menu as a list of steps, each a Runnable appended to the
 * caller's list, with runs of empty entries as pauses between them. Only the first server action
 * runs as soon as style is called, and every other action is queued in order. The queued steps
 * build a 13×13 deck at PLATEAU_Y, place the three-part Pont and the vehicle, use the lift, hand
 * over the parts, open the garage and take screenshots of the menu and its hover previews. They
 * then press the part buttons, photograph the vehicle from beside the lift and remove it with the
 * lift. Steps share the vehicle position, the spawned entity and the lift centre through
 * one-element arrays that earlier server steps fill and later ones read.
 */
package com.evvalia.tuning.client;

import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.morecubic.port1201.Utilisable;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.TuningMenu;
import com.evvalia.usure.Pont;
import com.evvalia.usure.client.CaptureGarage;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.energy.IEnergyStorage;

/**
 * Capture du style (client) : le pont etant actionne, on ouvre le
 * tuning, on pose les pieces du style (selle rallye, bulle
 * haute), on remet la selle d'origine, puis on photographie
 * l'engin sur le pont ; enfin on retire l'engin et le pont.
 */
public final class CaptureStyle {

    private static final org.slf4j.Logger LOGGER =
            com.mojang.logging.LogUtils.getLogger();

    /** Plateau leve, au-dessus du paysage. */
    private static final int PLATEAU_Y = 200;

    private CaptureStyle() {
    }

    /**
     * cible names the vehicle in the "moretransport_bike" namespace and is the key into
     * PiecesStyle.PREFIXES; every screenshot name is built from it, e.g. "style_" + cible +
     * "_ecran".
     */
    public static void style(String cible, List<Runnable> etapes) {

        Minecraft jeu = Minecraft.m_91087_();
        jeu.f_91066_.f_92062_ = true;

        // Arrays because lambdas can only capture effectively final references; the server actions
        // fill these slots and the following steps read them.
        double[] engin = new double[3];
        Entity[] pose = new Entity[1];
        BlockPos[] milieu = new BlockPos[1];

        String prefixe = PiecesStyle.PREFIXES.get(cible);

        // Scheduled at once rather than queued, then followed by 60 empty entries before the first
        // queued step reads engin. Worked: spawn at x=10, z=-4 gives engin = (10.5, 201.0, -3.5)
        // and a teleport to (10.5, 203.0, -9.5).
        surLeServeur(joueur -> {
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            joueur.m_284548_().m_8615_(6000L);
            joueur.m_284548_().m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            BlockPos spawn = joueur.m_284548_().m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(joueur.m_284548_(), engin[0],
                    engin[1] + 2.0, engin[2] - 6.0, 0.0f, 20.0f);
        });
        attendre(etapes, 60);

        // Plateau, pont et engin
        etapes.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            // dx and dz from -6 to 6 cover a 13×13 square at PLATEAU_Y, one block below engin[1].
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    monde.m_46597_(BlockPos.m_274561_(engin[0] + dx,
                            PLATEAU_Y, engin[2] + dz),
                            Blocks.f_50470_.m_49966_());
                }
            }
            Block bloc = BuiltInRegistries.f_256975_
                    .m_7745_(Pont.NOM);
            milieu[0] = BlockPos.m_274561_(engin[0],
                    engin[1], engin[2]);
            // partie 0, 1 and 2 go to offsets -1, 0 and +1 along NORTH from milieu, so part 1 sits
            // at the centre. Each state gets facing NORTH and its partie value through avec.
            for (int partie = 0; partie <= 2; partie++) {
                monde.m_7731_(
                        milieu[0].m_5484_(Direction.NORTH, partie - 1),
                        avec(avec(bloc.m_49966_(), "facing",
                                Direction.NORTH), "partie", partie),
                        3);
            }
            // The energy capability is looked up at the centre block; when none is found, no
            // energy is given.
            IEnergyStorage courant =
                    Caps.get(monde,
                            Capabilities.EnergyStorage.BLOCK,
                            milieu[0], null);
            if (courant != null) {
                courant.receiveEnergy(12000, false);
            }
            Entity e = BuiltInRegistries.f_256780_
                    .m_7745_(new ResourceLocation(
                            "moretransport_bike", cible))
                    .m_20615_(monde);
            // Only a VehicleEntity is spawned and stored in pose; any other result leaves pose[0]
            // null, and the later steps that test pose then skip their work.
            if (e instanceof VehicleEntity) {
                e.m_7678_(engin[0], engin[1] + 0.125, engin[2], 0.0f, 0.0f);
                monde.m_7967_(e);
                pose[0] = e;
            } else {
                LOGGER.error("Tuning : engin inconnu {}", cible);
            }
        }));
        attendre(etapes, 20);

        // On actionne le pont (clic droit sans objet)
        etapes.add(() -> surLeServeur(joueur -> actionner(
                joueur, milieu[0])));
        attendre(etapes, 75);

        // On donne les pieces, puis on ouvre le garage et son
        // menu Style
        etapes.add(() -> {
            // garder is set to true here and back to false when the screen is left.
            CaptureGarage.garder(true);
            jeu.f_91066_.f_92062_ = false;
            surLeServeur(joueur -> {
                // Without a spawned vehicle, no items are given and nothing is opened.
                if (!(pose[0] instanceof VehicleEntity v)) {
                    return;
                }
                joueur.m_143403_(GameType.SURVIVAL);
                // The inventory is emptied first, so the counts logged later cover only the two
                // items added here.
                joueur.m_150109_().m_6211_();
                joueur.m_150109_().m_36054_(new ItemStack(
                        item(prefixe + "_selle_rallye")));
                joueur.m_150109_().m_36054_(new ItemStack(
                        item(prefixe + "_bulle_haute")));
                // Interaction avec l'engin : ouvre le garage
                v.mecanique().interagir(joueur,
                        InteractionHand.MAIN_HAND);
                // Presses button 0 of the open container; the result is only logged, together with
                // Pont.leve and the container's class name.
                boolean ouvert =
                        joueur.f_36096_.m_6366_(joueur, 0);
                LOGGER.info("Tuning : pont leve {}, garage "
                        + "puis Style {}, menu {}",
                        Pont.leve(v), ouvert,
                        joueur.f_36096_.getClass()
                                .getSimpleName());
            });
        });
        attendre(etapes, 20);
        // L'ecran de tuning, menu Style
        etapes.add(() -> photo("style_"
                + cible + "_ecran"));

        // Survol force : bulle haute, puis guidon route
        etapes.add(() -> TuningScreen.survolForce =
                new String[]{"bulle", "haute"});
        attendre(etapes, 4);
        etapes.add(() -> photo("style_" + cible
                + "_apercu_bulle_haute"));
        etapes.add(() -> TuningScreen.survolForce =
                new String[]{"guidon", "route"});
        attendre(etapes, 4);
        etapes.add(() -> photo("style_" + cible
                + "_apercu_guidon_route"));
        etapes.add(() -> TuningScreen.survolForce = null);

        // On pose la selle rallye et la bulle haute, on essaie la
        // bulle courte sans piece, puis on remet la selle d'origine
        etapes.add(() -> surLeServeur(joueur -> {
            // Needs both a TuningMenu as the open container and a vehicle; otherwise it logs and
            // presses nothing.
            if (!(joueur.f_36096_ instanceof TuningMenu menu)
                    || !(pose[0] instanceof VehicleEntity v)) {
                LOGGER.error("Tuning : l'ecran de tuning n'est pas ouvert");
                return;
            }
            // Presses rallye seat, high screen, then short screen, logs the results with the bag
            // counts, then presses origin seat and logs the rallye seat count again.
            boolean selle = menu.m_6366_(joueur,
                    TuningMenu.bouton("selle", "rallye"));
            boolean bulle = menu.m_6366_(joueur,
                    TuningMenu.bouton("bulle", "haute"));
            boolean courte = menu.m_6366_(joueur,
                    TuningMenu.bouton("bulle", "courte"));
            LOGGER.info("Tuning : selle rallye posee {}, "
                    + "bulle haute posee {}, bulle courte "
                    + "sans piece {} ; tuning {} ; sac : "
                    + "selle {} bulle {}", selle, bulle, courte,
                    Tuning.de(v).pieces(),
                    compte(joueur, prefixe + "_selle_rallye"),
                    compte(joueur, prefixe + "_bulle_haute"));
            boolean origine = menu.m_6366_(joueur,
                    TuningMenu.bouton("selle", "origine"));
            LOGGER.info("Tuning : selle d'origine remise {} ; "
                    + "tuning {} ; sac : selle rallye {}",
                    origine, Tuning.de(v).pieces(),
                    compte(joueur, prefixe + "_selle_rallye"));
        }));
        attendre(etapes, 10);
        etapes.add(() -> photo("style_"
                + cible + "_apres"));

        // On quitte l'ecran et on se place a cote du pont
        etapes.add(() -> {
            // garder goes back to false before m_91152_(null) is called, and the camera is
            // switched to first person.
            CaptureGarage.garder(false);
            jeu.m_91152_(null);
            jeu.f_91066_.f_92062_ = true;
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            surLeServeur(joueur -> {
                joueur.m_143403_(GameType.CREATIVE);
                joueur.m_150110_().f_35935_ = true;
                joueur.m_6885_();
                // A cote du pont, tourne vers l'engin
                joueur.m_8999_(joueur.m_284548_(),
                        engin[0] - 3.4, engin[1] + 1.8,
                        engin[2] + 0.3, -90.0f, 12.0f);
            });
        });
        attendre(etapes, 12);
        etapes.add(() -> photo("style_"
                + cible + "_sur_le_pont"));
        // Removes the vehicle if one exists and replaces the same three lift positions, offsets -1
        // to 1, that the placing loop used.
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].m_146870_();
            }
            for (int k = -1; k <= 1; k++) {
                joueur.m_284548_().m_7731_(milieu[0].m_5484_(
                        Direction.NORTH, k),
                        Blocks.f_50016_.m_49966_(), 3);
            }
        }));
        attendre(etapes, 5);
        // Last step: logs the end, then calls m_91395_ on the client.
        etapes.add(() -> {
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * Looks up an item by name in the "moretransport_bike" namespace, e.g. prefixe +
     * "_selle_rallye".
     */
    private static Item item(String nom) {
        return BuiltInRegistries.f_257033_.m_7745_(
                new ResourceLocation("moretransport_bike", nom));
    }

    /**
     * Returns the count of that item in the player's inventory, used in the logs after the button
     * presses.
     */
    private static int compte(ServerPlayer joueur, String nom) {
        return joueur.m_150109_().m_18947_(item(nom));
    }

    /** Un clic droit du joueur sur le bloc, sans objet en main. */
    private static void actionner(ServerPlayer joueur,
            BlockPos milieu) {
        // The hit is placed at the block centre on the UP face, and Utilisable.sansObjet gets the
        // current state at milieu.
        BlockState etat =
                joueur.m_284548_().m_8055_(milieu);
        Utilisable.sansObjet(etat,
                joueur.m_284548_(), joueur,
                new BlockHitResult(
                        Vec3.m_82512_(milieu),
                        Direction.UP, milieu, false));
    }

    /**
     * Raw Property and Comparable because the property is found by name at run time; a name the
     * block does not define returns the state unchanged.
     */
    private static BlockState avec(BlockState etat, String nom,
            Comparable valeur) {
        Property propriete =
                etat.m_60734_().m_49965_().m_61081_(nom);
        return propriete == null ? etat
                : (BlockState) etat.m_61124_(propriete, valeur);
    }

    /**
     * Appends ticks empty entries, so a runner taking one entry at a time waits that many turns.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {
            });
        }
    }

    /**
     * The UUID is read on the calling thread; the player lookup and the action both run later
     * inside serveur.execute.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        java.util.UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(
                serveur.m_6846_().m_11259_(id)));
    }

    /**
     * Saves the current frame as nom + ".png"; the message callback does nothing.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png",
                jeu.m_91385_(), message -> {
        });
    }
}
