/*
 * Scripts a capture of a vehicle's suspension as a queue of steps appended to the caller's list.
 * Setup is sent to the integrated server straight away, not queued: it flattens a floor, clears
 * entities and spawns the named vehicle, storing its centre in a shared array. Later steps read
 * that array once the setup has had 40 empty steps to run. For each of five forced suspension
 * states, two views are queued (place the player, wait, screenshot), giving ten images. The last
 * step clears the forced state and restores the client flag set at the start.
 */
package com.evvalia.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.VehicleEntity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

/**
 * La capture de la suspension : un engin posé sur un plateau, photographié sous les mêmes cadrages dans plusieurs états forcés, avec la définition de sa suspension écrite
 * dans le journal.
 */
public final class CaptureSuspension {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int PLATEAU_Y = 200;

    private CaptureSuspension() {}

    public static void suspension(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.m_91087_();
        jeu.f_91066_.f_92062_ = true;

        // The centre is written on the server thread and only read inside later steps, so it is
        // held in an array the lambdas share.
        double[] c = new double[3];
        surLeServeur(joueur -> {
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            joueur.m_284548_().m_8615_(6000L);
            joueur.m_284548_().m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            BlockPos spawn = joueur.m_284548_().m_220360_();
            BlockPos sol = new BlockPos(spawn.m_123341_(), PLATEAU_Y, spawn.m_123343_());
            // Lays a 13×13 floor at PLATEAU_Y under the spawn column and rewrites the four layers
            // above each floor cell.
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    joueur.m_284548_().m_46597_(sol.m_7918_(dx, 0, dz), Blocks.f_50470_.m_49966_());
                    for (int dy = 1; dy <= 4; dy++) {
                        joueur.m_284548_().m_46597_(sol.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
                    }
                }
            }
            // Tout ce qui n'est pas un joueur quitte le plateau.
            joueur.m_284548_().m_6443_(Entity.class, new AABB(sol).m_82400_(12),
                    candidat -> !(candidat instanceof ServerPlayer)).forEach(Entity::m_146870_);
            // The vehicle goes to the centre of the floor block's top face: +0.5 on x and z, and
            // +1 on y.
            c[0] = sol.m_123341_() + 0.5;
            c[1] = sol.m_123342_() + 1;
            c[2] = sol.m_123343_() + 0.5;
            EntityType<?> type = BuiltInRegistries.f_256780_
                    .m_7745_(new ResourceLocation("moretransport_bike", cible));
            Entity e = type.m_20615_(joueur.m_284548_());
            // Anything that is not a vehicle, including an unknown id, is logged and no entity is
            // added.
            if (e instanceof VehicleEntity) {
                e.m_7678_(c[0], c[1], c[2], 0, 0);
                joueur.m_284548_().m_7967_(e);
            } else {
                LOGGER.error("Suspension : engin inconnu {}", cible);
            }
        });
        // These empty steps are only a delay so the server setup and spawn happen before any view
        // runs.
        attendre(etapes, 40);

        etapes.add(() -> {
            ClientLevel monde = jeu.f_91073_;
            for (Entity e : monde.m_104735_()) {
                if (e instanceof VehicleEntity v) {
                    LOGGER.info("Suspension : {} definition {}", v.profil().nom(), Suspension.de(v.profil()));
                }
            }
        });
        // Les états forcés de la suspension, par essieu ("*" pour les autres).
        Object[][] etats = {
                {"repos", Map.of("*", 0.0f)},
                {"a_fond", Map.of("*", 1.0f)},
                {"detendue", Map.of("*", -0.3f)},
                {"plongee", Map.of("avant", 1.0f, "*", -0.2f)},
                {"tassee", Map.of("arriere", 1.0f, "*", -0.2f)}
        };
        for (Object[] etat : etats) {
            // The array entry is cast back to the map it was built with. Each state's step assigns
            // it to Suspension.forcee before its two views.
            Map<String, Float> forcee = (Map<String, Float>) etat[1];
            etapes.add(() -> Suspension.forcee = forcee);
            // Profile view: 2.6 blocks out at yaw 90°, 0.7 up, pitched 5°. Front view: 2.0 blocks
            // at 130°, 1.1 up, pitched 18°.
            vue(etapes, c, 2.6, 0.7, 90f, 5f, "suspension_" + cible + "_" + etat[0] + "_profil");
            vue(etapes, c, 2.0, 1.1, 130f, 18f, "suspension_" + cible + "_" + etat[0] + "_avant");
        }
        etapes.add(() -> {
            Suspension.forcee = null;
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    private static void vue(List<Runnable> etapes, double[] c, double distance, double hauteur, float lacet, float tangage, String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        etapes.add(() -> {
            double a = Math.toRadians(lacet);
            // The camera sits on a circle around the centre. At yaw 90° and distance 2.6 this
            // gives ox = cx + 2.6 and oz = cz.
            double ox = c[0] + Math.sin(a) * distance;
            double oz = c[2] - Math.cos(a) * distance;
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            // The option is set to 55 before every view, so all shots share it.
            jeu.f_91066_.m_231837_().m_231514_(55);
            surLeServeur(joueur -> {
                joueur.m_150110_().f_35935_ = true; // en vol
                joueur.m_6885_();
                // The target height is hauteur above the floor top, less the player's m_20192_
                // value.
                joueur.m_8999_(joueur.m_284548_(), ox, c[1] + hauteur - joueur.m_20192_(), oz, lacet, tangage);
            });
            // Le regard est aussi posé côté client, à l'étape suivante.
            etapes.add(0, () -> viser(lacet, tangage));
        });
        // Each view takes 18 queued steps: the placement, 16 empty steps, then the screenshot.
        attendre(etapes, 16);
        etapes.add(() -> photo(nom));
    }

    /** Le regard du joueur, posé côté client. */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
        joueur.m_146922_(lacet);
        joueur.m_146926_(tangage);
        joueur.f_19859_ = lacet;
        joueur.f_19860_ = tangage;
        joueur.m_5616_(lacet);
    }

    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {});
        }
    }

    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        UUID id = jeu.f_91074_.m_20148_();
        // The player is resolved by UUID on the server thread each time, through the server's
        // player list.
        serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        // The file name comes from the view name, and the callback ignores the result message.
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(), message -> {});
    }
}
