/*
 * Builds a scripted screenshot session as a list of Runnable steps that a caller runs in order.
 * Each empty step added by attendre stands for one tick of waiting. roues first schedules
 * server-side preparation of a cleared platform. It then queues steps that place and power the
 * machines, log probes of their capabilities, move the player to a series of viewpoints and save
 * one picture per view, and finally fill the inventory and photograph it. World work goes through
 * surLeServeur to the integrated server thread, so the platform origin reaches later steps only
 * through the shared one-element arrays sol and c.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.evvalia.usure.client.CaptureGarage;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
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
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

import org.slf4j.Logger;

/**
 * Captures d'écran de l'atelier des roues : machines posées sur un plateau,
 * plusieurs vues, puis l'inventaire garni des roues et des machines.
 */
public final class CaptureRoues {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Hauteur du plateau de l'îlot de capture. */
    private static final int PLATEAU_Y = 200;
    /**
     * Namespace of the workshop items; poser and the inventory step use it for every machine
     * except the lift and the paint booth.
     */
    private static final String ATELIER = "moreindustry_workshop";

    /**
     * Only static members, so the class is never instantiated.
     */
    private CaptureRoues() {
    }

    /**
     * Looks up an item in the item registry by namespace and path; every ItemStack built in this
     * class goes through it.
     */
    private static Item objet(String mod, String nom) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(mod, nom));
    }

    /**
     * Prépare l'îlot, pose et alimente les machines, puis ajoute à
     * {@code etapes} les vues à photographier et la photo de l'inventaire.
     */
    public static void roues(String cible, List<Runnable> etapes) {
        // The cible parameter is not read anywhere in this method; every step is built from the
        // fields, literals and the two shared arrays.
        Minecraft jeu = Minecraft.m_91087_();
        // Set to true for the whole view sequence and set back to false only in the step that
        // opens the inventory screen.
        jeu.f_91066_.f_92062_ = true;
        // One-element array because the lambda below may only capture effectively final locals;
        // the server task writes the platform origin here and later queued steps read it.
        BlockPos[] sol = new BlockPos[1];

        // This call is not queued: it hands the preparation to the server as soon as roues runs,
        // while the list is still being built.
        surLeServeur(joueur -> {
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            joueur.m_284548_().m_8615_(6000L);
            joueur.m_284548_().m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);

            BlockPos spawn = joueur.m_284548_().m_220360_();
            // The platform takes the spawn point's x and z but a fixed height, so the same spot is
            // used whatever the terrain below.
            BlockPos s = new BlockPos(spawn.m_123341_(), PLATEAU_Y, spawn.m_123343_());
            // Covers a 19 by 19 square from -9 to +9 on both axes: one block layer at the platform
            // height, then five layers above it set to a second block state to clear the working
            // space.
            for (int dx = -9; dx <= 9; dx++) {
                for (int dz = -9; dz <= 9; dz++) {
                    joueur.m_284548_().m_46597_(s.m_7918_(dx, 0, dz), Blocks.f_50470_.m_49966_());
                    for (int dy = 1; dy <= 5; dy++) {
                        joueur.m_284548_().m_46597_(s.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
                    }
                }
            }
            // retirer les entités autour du plateau, hors joueurs
            joueur.m_284548_().m_6443_(Entity.class,
                    new AABB(s).m_82400_(12.0), e -> !(e instanceof ServerPlayer))
                    .forEach(Entity::m_146870_);

            // The player is placed half a block into the origin column on x, one block up, and 6.5
            // blocks along z, with angles 180 and 20.
            joueur.m_8999_(joueur.m_284548_(), s.m_123341_() + 0.5, s.m_123342_() + 1,
                    s.m_123343_() + 6.5, 180.0F, 20.0F);
            sol[0] = s;
        });

        // Thirty empty steps leave time for the server task above to fill sol[0] before the next
        // queued step reads it.
        attendre(etapes, 30);

        // ── poser les machines et les alimenter ─────────────────────────
        etapes.add(() -> surLeServeur(joueur -> {
            BlockPos s = sol[0];
            // face au nord
            joueur.m_146922_(180.0F);
            // Offsets on x are -2, 1 and 5 for the first three machines, and the booth sits at -6
            // with a z offset of 3. The powered probes below use the same x offsets one block
            // higher.
            poser(joueur, "monte_pneu", s.m_7918_(-2, 0, 0));
            poser(joueur, "equilibreuse", s.m_7918_(1, 0, 0));
            poser(joueur, "pont_elevateur", s.m_7918_(5, 0, 0));
            poser(joueur, "cabine_peinture", s.m_7918_(-6, 0, 3));

            ServerLevel monde = joueur.m_284548_();
            BlockPos mp = s.m_7918_(-2, 1, 0);
            BlockPos eq = s.m_7918_(1, 1, 0);
            // charger le monte-pneu et l'équilibreuse en énergie
            for (BlockPos p : new BlockPos[]{mp, eq}) {
                // The null side argument asks for the capability without picking a face. A missing
                // capability is skipped rather than failing the step.
                IEnergyStorage courant = Caps.get(monde, Capabilities.EnergyStorage.BLOCK, p, null);
                if (courant != null) {
                    // The false flag makes this a real transfer, not a simulation, so the machine
                    // keeps the energy for the views.
                    courant.receiveEnergy(20000, false);
                }
            }
            // The equilibreuse gets an adventure front wheel in slot 0. The log shows whether the
            // handler exists and a flag taken from the stack insertItem hands back, or "-" when
            // there is no handler.
            IItemHandler mains = Caps.get(monde, Capabilities.ItemHandler.BLOCK, eq, null);
            ItemStack roue = new ItemStack(objet("moretransport_bike", "adventure_roue_avant"));
            LOGGER.info("Roues : equilibreuse {}, roue posee {}",
                    mains != null, mains == null ? "-" : mains.insertItem(0, roue, false).m_41619_());
            // une roue sur le plateau du monte-pneu
            IItemHandler jante = Caps.get(monde, Capabilities.ItemHandler.BLOCK, mp, null);
            LOGGER.info("Roues : monte-pneu {}, roue sur le plateau {}",
                    jante != null, jante == null ? "-"
                            : jante.insertItem(0, new ItemStack(objet("moretransport_bike",
                            "routiere1200_roue_arriere")), false).m_41619_());
            // compter les cases de machine et celles qui exposent de l'énergie
            int[] reponses = new int[2];
            // The scanned box spans x -8 to 7, y 1 to 4 and z -2 to 5, so 16 × 4 × 8 = 512
            // positions. Each position that m_60795_ does not filter out is counted in
            // reponses[0], and those without an energy capability are logged by their block id.
            for (BlockPos p : BlockPos.m_121940_(s.m_7918_(-8, 1, -2), s.m_7918_(7, 4, 5))) {
                if (monde.m_8055_(p).m_60795_()) {
                    continue;
                }
                reponses[0]++;
                if (Caps.get(monde, Capabilities.EnergyStorage.BLOCK, p, null) != null) {
                    reponses[1]++;
                } else {
                    LOGGER.info("Roues : case muette {} {}", p,
                            BuiltInRegistries.f_256975_.m_7981_(monde.m_8055_(p).m_60734_()));
                }
            }
            LOGGER.info("Roues : {} cases de machine, {} repondent au courant",
                    reponses[0], reponses[1]);
            // un câble cliqué sur le sol à côté de l'équilibreuse
            ItemStack cable = new ItemStack(objet(ATELIER, "cable_cuivre"));
            joueur.m_21008_(InteractionHand.MAIN_HAND, cable);
            // The click target is the platform block at x offset 2, just east of the equilibreuse
            // at offset 1. The hit point is 0.3 into that block on x and on its top face.
            BlockPos dessous = s.m_7918_(2, 0, 0);
            Vec3 clic = new Vec3(dessous.m_123341_() + 0.3, dessous.m_123342_() + 1.0,
                    dessous.m_123343_() + 0.5);
            InteractionResult r = cable.onItemUseFirst(new UseOnContext(joueur, InteractionHand.MAIN_HAND,
                    new BlockHitResult(clic, Direction.UP, dessous, false)));
            // The third value is true only when the block above the clicked one is not filtered
            // out by m_60795_ and its id path is not equilibreuse.
            LOGGER.info("Roues : cable clique a cote de l'equilibreuse -> {} ; bout {} ; boite posee {}",
                    r, cable.m_41783_(),
                    !monde.m_8055_(dessous.m_7494_()).m_60795_() && !BuiltInRegistries.f_256975_
                            .m_7981_(monde.m_8055_(dessous.m_7494_()).m_60734_())
                            .m_135815_().equals("equilibreuse"));
            // un second câble cliqué sur le premier bloc plein de la cabine
            ItemStack cable2 = new ItemStack(objet(ATELIER, "cable_cuivre"));
            joueur.m_21008_(InteractionHand.MAIN_HAND, cable2);
            BlockPos paroi = null;
            // Scans x -8 to -4, y 1 to 3 and z 0 to 6 around the booth, taking the first booth
            // block whose shape m_83281_ does not filter out.
            for (BlockPos p : BlockPos.m_121940_(s.m_7918_(-8, 1, 0), s.m_7918_(-4, 3, 6))) {
                if (BuiltInRegistries.f_256975_.m_7981_(monde.m_8055_(p).m_60734_())
                        .m_135815_().equals("cabine_peinture")
                        && !monde.m_8055_(p).m_60808_(monde, p).m_83281_()) {
                    paroi = p.m_7949_();
                    break;
                }
            }
            // When no such booth block is found, the second click and its log line are skipped.
            if (paroi != null) {
                InteractionResult r2 = cable2.onItemUseFirst(new UseOnContext(joueur,
                        InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.m_82512_(paroi), Direction.UP, paroi, false)));
                LOGGER.info("Roues : cable clique sur la paroi de la cabine {} -> {} ; bout {}",
                        paroi, r2, cable2.m_41783_());
            }
            // Clears the main hand so the cables do not stay held during the photos.
            joueur.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }));

        // Forty steps let the placements and the energy settle before the camera moves.
        attendre(etapes, 40);

        // The camera centre is filled in by a queued step, not here, because sol[0] is still unset
        // while roues builds the list. Every vue call captures this same array and reads it only
        // when its own step runs.
        double[] c = new double[3];
        etapes.add(() -> {
            c[0] = sol[0].m_123341_() + 0.5;
            c[1] = sol[0].m_123342_() + 1;
            c[2] = sol[0].m_123343_() + 0.5;
        });

        // ── les vues photographiées ─────────────────────────────────────
        vue(etapes, c, -0.5, 4.5, 2.2, 180.0F, 18.0F, "roues_machines");
        vue(etapes, c, -1.5, 2.2, 1.6, 200.0F, 25.0F, "roues_monte_pneu");
        vue(etapes, c, 1.3, 2.4, 1.5, 150.0F, 15.0F, "roues_equilibreuse");
        vue(etapes, c, 1.3, 2.6, 1.6, 230.0F, 15.0F, "roues_equilibreuse_dos");
        vue(etapes, c, 5.5, 3.6, 2.0, 140.0F, 22.0F, "roues_pont");
        vue(etapes, c, -5.5, 6.5, 3.5, 200.0F, 22.0F, "roues_cabine");
        vue(etapes, c, -2.0, 6.0, 3.0, 110.0F, 18.0F, "roues_cabine_melangeur");

        // ── dans l'inventaire : toutes les roues et les machines ────────
        etapes.add(() -> surLeServeur(joueur -> {
            String[] engins = {"adventure", "routiere1200", "dirt_rouge", "dirt_verte",
                    "police", "police_lego", "maxiscooter", "scooter50", "quad"};
            // Slots 0 to 17 get each vehicle's front then rear wheel, for example routiere1200
            // front in slot 2 and rear in slot 3. The machines and the rim follow in slots 18 to
            // 22.
            int k = 0;
            for (String e : engins) {
                for (String r : new String[]{"avant", "arriere"}) {
                    joueur.m_150109_().m_6836_(k,
                            new ItemStack(objet("moretransport_bike", e + "_roue_" + r)));
                    k++;
                }
            }
            joueur.m_150109_().m_6836_(18, new ItemStack(objet(ATELIER, "monte_pneu")));
            joueur.m_150109_().m_6836_(19, new ItemStack(objet(ATELIER, "equilibreuse")));
            joueur.m_150109_().m_6836_(20, new ItemStack(objet("moretransport_bike", "pont_elevateur")));
            joueur.m_150109_().m_6836_(21, new ItemStack(objet("moretransport_bike", "cabine_peinture")));
            joueur.m_150109_().m_6836_(22, new ItemStack(objet(ATELIER, "jante")));
            // Switching back from creative happens in the same server task as the filling, before
            // the inventory screen is opened.
            joueur.m_143403_(GameType.SURVIVAL);
        }));
        attendre(etapes, 10);
        // interface visible, écran d'inventaire ouvert
        etapes.add(() -> {
            // garder(true) is set only while the inventory screen is shown and is reset in the
            // final step.
            CaptureGarage.garder(true);
            jeu.f_91066_.f_92062_ = false;
            jeu.m_91152_(new InventoryScreen(jeu.f_91074_));
        });
        attendre(etapes, 10);
        etapes.add(() -> photo("roues_inventaire"));
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.m_91152_(null);
            LOGGER.info("Capture terminee");
            // Runs only after the inventory photo step, as the last entry in the list.
            jeu.m_91395_();
        });
    }

    /** Pose un bloc en utilisant son item depuis la main du joueur. */
    private static void poser(ServerPlayer joueur, String nom, BlockPos ou) {
        // le pont et la cabine sont à moretransport_bike, les autres machines
        // à moreindustry_workshop
        String mod = nom.equals("pont_elevateur") || nom.equals("cabine_peinture")
                ? "moretransport_bike" : ATELIER;
        // The item is put in the main hand and used on the top face of the target block, aimed at
        // the block centre raised by half a block. The hand is emptied again after the log.
        ItemStack pile = new ItemStack(objet(mod, nom));
        joueur.m_21008_(InteractionHand.MAIN_HAND, pile);
        InteractionResult r = pile.m_41661_(new UseOnContext(joueur, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ou).m_82520_(0.0, 0.5, 0.0), Direction.UP, ou, false)));
        LOGGER.info("Roues : {} pose {}", nom, r);
        joueur.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    /**
     * Adds one step that positions the camera, then twelve waiting steps, then the photo. The
     * position is computed at run time from c: x = c[0] + dx + sin(lacet) * distance, z = c[2] -
     * cos(lacet) * distance.
     */
    private static void vue(List<Runnable> etapes, double[] c, double dx, double distance,
                            double hauteur, float lacet, float tangage, String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        etapes.add(() -> {
            double a = Math.toRadians(lacet);
            double ox = c[0] + dx + Math.sin(a) * distance;
            double oz = c[2] - Math.cos(a) * distance;
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            // même champ de vision pour toutes les photos
            jeu.f_91066_.m_231837_().m_231514_(60);
            surLeServeur(joueur -> {
                joueur.m_150110_().f_35935_ = true;
                joueur.m_6885_();
                // The height passed is c[1] + hauteur minus the player's m_20192_ value.
                joueur.m_8999_(joueur.m_284548_(), ox, c[1] + hauteur - joueur.m_20192_(),
                        oz, lacet, tangage);
            });
            // la rotation est aussi posée côté client, en tête de la file
            etapes.add(0, () -> viser(lacet, tangage));
        });
        attendre(etapes, 12);
        etapes.add(() -> photo(nom));
    }

    /** Oriente le joueur local, rotations précédentes et tête comprises. */
    private static void viser(float lacet, float tangage) {
        // Current and previous angles get the same values, and m_5616_ receives the yaw as well.
        LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
        joueur.m_146922_(lacet);
        joueur.m_146926_(tangage);
        joueur.f_19859_ = lacet;
        joueur.f_19860_ = tangage;
        joueur.m_5616_(lacet);
    }

    /**
     * Each empty Runnable fills one step, so ticks is the number of steps the list waits.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> { });
        }
    }

    /**
     * The server player is found by the local player's UUID, and the action runs later on the
     * server thread through execute, never inside the calling step.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        // Saves nom.png into the game directory taken from f_91069_. The message callback is
        // ignored, so a failed save produces no output here.
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(), message -> { });
    }
}
