/*
 * Scripts a capture of the workshop in a solo world. atelier queues steps that place a bench, open
 * its menu, take apart a worn engine, rebuild it from parts, and take a screenshot after each
 * stage. Only the first server action runs when atelier is called. Every other stage is added to
 * etapes as a Runnable, with runs of empty steps as pauses between stages. Each step that touches
 * the world hands its work to the integrated server through surLeServeur, and the steps share the
 * floor centre through the one-slot array ou, which the setup fills on the server thread.
 */
package com.evvalia.usure.client;

import com.mojang.logging.LogUtils;
import com.morecubic.port1201.Composants;
import com.morecubic.port1201.Utilisable;
import com.evvalia.usure.Garage;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Capture de l'atelier en partie solo : le plateau, l'etabli pose, un moteur use demonte dans
 * la grille, puis refait a partir de pistons renforces et de durites.
 */
final class CaptureAtelier {

    private static final Logger LOGGER = LogUtils.getLogger();

    private CaptureAtelier() {
    }

    /**
     * Looks an item up by namespace and path in the built-in item registry and returns whatever
     * the registry gives for that id.
     */
    private static Item objet(String mod, String nom) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(mod, nom));
    }

    /**
     * Appends each stage to etapes in order without running it, except the setup below, which is
     * scheduled on the server at once. The caller runs the list, and the counts passed to attendre
     * are the only spacing between stages.
     */
    static void atelier(List<Runnable> etapes) {
        Minecraft jeu = Minecraft.m_91087_();
        // One-slot array so the lambdas, which run later and on the server thread, can share the
        // floor centre; it stays null until the server has run the setup.
        BlockPos[] ou = new BlockPos[1];

        // Setup sent to the server now, not queued: peaceful difficulty, the time value 6000,
        // creative mode, then a cleared stage over the world spawn.
        surLeServeur(joueur -> {
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            joueur.m_284548_().m_8615_(6000L);
            joueur.m_143403_(GameType.CREATIVE);

            BlockPos spawn = joueur.m_284548_().m_220360_();
            // The floor sits at height 200 over the spawn column whatever the terrain there; dx
            // and dz run from -6 to 6, a 13 by 13 square, with one block layer at 200 and air from
            // 201 to 204.
            BlockPos sol = new BlockPos(spawn.m_123341_(), 200, spawn.m_123343_());
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    joueur.m_284548_().m_46597_(sol.m_7918_(dx, 0, dz), Blocks.f_50470_.m_49966_());
                    for (int dy = 1; dy <= 4; dy++) {
                        joueur.m_284548_().m_46597_(sol.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
                    }
                }
            }
            // Every entity that is not a server player, inside the floor block's box grown by 14
            // on each side, is removed.
            joueur.m_284548_()
                    .m_6443_(Entity.class, new AABB(sol).m_82400_(14.0), e -> !(e instanceof ServerPlayer))
                    .forEach(Entity::m_146870_);

            // The player stands at the centre column plus half a block on x, one block above the
            // floor and 2.5 blocks toward negative z, with yaw 0 and pitch 30; ou is filled only
            // after this.
            joueur.m_8999_(joueur.m_284548_(), sol.m_123341_() + 0.5, sol.m_123342_() + 1, sol.m_123343_() - 2.5, 0.0F,
                    30.0F);
            ou[0] = sol;
        });
        // Forty empty steps separate the setup from the first queued step, which reads ou.
        attendre(etapes, 40);

        // Poser l'etabli en code, comme ferait le clic droit.
        etapes.add(() -> surLeServeur(joueur -> {
            // The bench is put in the main hand and used against a hit on the floor centre's top
            // face, half a block above its middle, so it targets the block above the floor, whose
            // state the log line reads back.
            ItemStack etabli = new ItemStack(objet("moreindustry_workshop", "etabli"));
            joueur.m_21008_(InteractionHand.MAIN_HAND, etabli);
            BlockHitResult coup = new BlockHitResult(
                    Vec3.m_82512_(ou[0]).m_82520_(0.0, 0.5, 0.0), Direction.UP,
                    ou[0], false);
            InteractionResult r = etabli
                    .m_41661_(new UseOnContext(joueur, InteractionHand.MAIN_HAND, coup));
            LOGGER.info("Garage : etabli pose {} -> {}", r, joueur.m_284548_().m_8055_(ou[0].m_7494_()));
        }));
        attendre(etapes, 10);

        // Clic droit sur l'etabli, comme le joueur : son menu s'ouvre.
        etapes.add(() -> {
            // CaptureGarage is switched on for the menu stages, and the last step switches it off
            // again.
            CaptureGarage.garder(true);
            jeu.f_91066_.f_92062_ = false;
            surLeServeur(joueur -> {
                BlockPos bloc = ou[0].m_7494_();
                // The block above the floor is used directly through Utilisable.sansObjet, with a
                // hit at its centre on the north face, while the bench stack set earlier is still
                // in the main hand.
                Utilisable.sansObjet(joueur.m_284548_().m_8055_(bloc),
                        joueur.m_284548_(), joueur,
                        new BlockHitResult(Vec3.m_82512_(bloc),
                                Direction.NORTH, bloc, false));
                // Un moteur use, seul dans la case 13 de la grille.
                ItemStack moteur = new ItemStack(objet("moretransport_bike", "adventure_moteur"));
                // The engine gets the wear 96000 under Garage.USURE_MOTEUR; the rebuilt engine's
                // log reads the same component, so the two values can be compared.
                Composants.set(moteur, Garage.USURE_MOTEUR.get(), 96000);
                // Slot 13 is the centre of the 5 by 5 grid later read as slots 1 to 25 (row 3,
                // column 3). It is written into whatever menu is open, so the logged menu class
                // shows whether the click opened the bench.
                joueur.f_36096_.m_38853_(13).m_5852_(moteur);
                LOGGER.info("Garage : menu {}, moteur use pose seul", joueur.f_36096_.getClass().getSimpleName());
            });
        });
        attendre(etapes, 10);

        etapes.add(() -> photo("atelier_avant"));

        // Demonter : le bouton 0 du menu, puis la grille est relevee.
        etapes.add(() -> surLeServeur(joueur -> {
            // Menu button 0 is pressed and its boolean answer kept for the log; the next call is
            // made on the same menu before the grid is read.
            boolean fait = joueur.f_36096_.m_6366_(joueur, 0);
            joueur.f_36096_.m_38946_();
            StringBuilder grille = new StringBuilder();
            // Slots 1 to 25 are printed as a 5 by 5 grid: a dot for an empty slot, otherwise the
            // item's registry path, and after every fifth slot (i = 5, 10, 15, 20, 25) a bar ends
            // the row.
            for (int i = 1; i <= 25; i++) {
                ItemStack ici = joueur.f_36096_.m_38853_(i).m_7993_();
                grille.append(ici.m_41619_() ? "." : BuiltInRegistries.f_257033_.m_7981_(ici.m_41720_()).m_135815_())
                        .append(i % 5 == 0 ? " | " : " ");
            }
            LOGGER.info("Garage : demonte {} ; grille {}", fait, grille);
        }));
        attendre(etapes, 10);
        etapes.add(() -> photo("atelier_demonte"));

        // Remonter : des pistons renforces et des durites dans la grille.
        etapes.add(() -> surLeServeur(joueur -> {
            // In the 1 to 25 numbering, slots 6 and 10 are the ends of row 2 and slots 11 and 15
            // the ends of row 3, so the two pistons sit on the row above the two hoses.
            joueur.f_36096_.m_38853_(6).m_5852_(new ItemStack(objet("moreindustry_workshop", "piston_renforce")));
            joueur.f_36096_.m_38853_(10).m_5852_(new ItemStack(objet("moreindustry_workshop", "piston_renforce")));
            joueur.f_36096_.m_38853_(11).m_5852_(new ItemStack(objet("moreindustry_workshop", "durite")));
            joueur.f_36096_.m_38853_(15).m_5852_(new ItemStack(objet("moreindustry_workshop", "durite")));
        }));
        attendre(etapes, 10);
        // Slot 0 lies outside the 1 to 25 grid; its stack is logged with its wear component, next
        // to the 96000 given to the worn engine.
        etapes.add(() -> surLeServeur(joueur -> {
            // Le resultat se lit dans la case 0 de la grille.
            ItemStack refait = joueur.f_36096_.m_38853_(0).m_7993_();
            LOGGER
                    .info("Garage : la grille redonne {} usure {}", refait,
                            Composants.get(refait, Garage.USURE_MOTEUR.get()));
        }));
        etapes.add(() -> photo("atelier_refait"));

        // Last step: CaptureGarage is switched back, the client screen is set to null, and
        // completion is logged before the final client call.
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.m_91152_(null);
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /**
     * Pads etapes with ticks empty steps, each of which only pushes the steps added after it one
     * place later; zero or a negative count adds none.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {
            });
        }
    }

    /**
     * Resolves the server player from the client player's UUID and queues the action on the
     * integrated server, so the consumer runs on the server thread after this call returns.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
    }

    /**
     * Saves a screenshot of the client's main render target as nom plus .png under the directory
     * in f_91069_, ignoring the message passed to the callback.
     */
    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(),
                message -> {
                });
    }
}
