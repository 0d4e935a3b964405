/*
 * Runs a paint capture from the client tick once vehicles.capture ends in ":peinture" and both a
 * player and a level exist. It counts ticks, builds the whole step list at tick 100, then runs and
 * removes one step per tick. The steps place a 13×13 deck and the vehicle above spawn, apply each
 * ESSAIS entry through Tuning and photograph it from two angles, then add an evening view. The
 * final steps clear the scene, return the player to the saved position and set the option back to
 * 70. Steps share the vehicle position, the return point and the spawned entity through
 * one-element arrays.
 */
package com.evvalia.tuning.client;

import com.morecubic.port1201.ClientTickEvent;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Capture de la peinture d'un engin (client) : chaque essai de
 * peinture en deux vues, puis une vue de soir.
 * -Dvehicles.capture=engin:peinture
 */
public final class CaptureTuning {

    private static final org.slf4j.Logger LOGGER =
            com.mojang.logging.LogUtils.getLogger();

    /**
     * Static queue used by every step; vue may insert at its front while one of its own steps is
     * running.
     */
    private static final List<Runnable> ETAPES = new ArrayList<>();
    private static final int ATTENTE = 100;
    private static final int POSE = 12;
    private static final int PLATEAU_Y = 200;
    private static final int RAYON = 6;
    /**
     * Counts only ticks where the property matches and the client world exists.
     */
    private static int tick;

    /** Essais : un nom, puis des triplets {zone, couleur RRGGBB,
     * finition} ; la zone « tout » peint toute la carrosserie.
     * Chaque essai est photographie en deux vues. */
    private static final String[][] ESSAIS = {
            {"origine"},
            {"vert_brillant", "tout", "1E8F3A", "brillant"},
            {"noir_brillant", "tout", "121214", "brillant"},
            {"bleu_metallise", "tout", "1C3F9E", "metallise"},
            {"blanc_nacre", "tout", "F2F0EA", "nacre"},
            {"rouge_mat", "tout", "B01818", "mat"},
            {"jaune_deco", "tout", "F2C200", "brillant",
                    "deco1", "111111", "brillant",
                    "deco2", "FFFFFF", "brillant",
                    "selle", "202022", "mat",
                    "jante", "C8A040", "metallise"}
    };

    private CaptureTuning() {
    }

    public static boolean prend(String demande) {
        return demande.endsWith(":peinture");
    }

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        String cible = System.getProperty("vehicles.capture");
        Minecraft jeu = Minecraft.m_91087_();
        if (cible == null || !prend(cible) || jeu.f_91074_ == null
                || jeu.f_91073_ == null) {
            return;
        }
        // Steps are built once, at tick 100, from the text before the last ':', e.g.
        // "engin:peinture" gives "engin". From tick 101, one step runs per tick until the list is
        // empty.
        tick++;
        if (tick == ATTENTE) {
            peinture(cible.substring(0, cible.lastIndexOf(':')));
        }
        if (tick > ATTENTE && !ETAPES.isEmpty()) {
            ETAPES.remove(0).run();
        }
    }

    private static void peinture(String cible) {

        Minecraft jeu = Minecraft.m_91087_();
        EntityType<?> type = BuiltInRegistries.f_256780_
                .m_7745_(new ResourceLocation("moretransport_bike",
                        cible));
        jeu.f_91066_.f_92062_ = true;

        // One-element arrays so the server actions can fill values that later lambdas read.
        double[] engin = new double[3];
        double[] retour = new double[3];
        Entity[] pose = new Entity[1];

        // Le joueur en creatif, au-dessus du point d'apparition
        surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            monde.m_8615_(6000L);
            monde.m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            joueur.m_150110_().f_35935_ = true;
            joueur.m_6885_();
            // retour keeps the position read here for the teleport in the cleanup step.
            retour[0] = joueur.m_20185_();
            retour[1] = joueur.m_20186_();
            retour[2] = joueur.m_20189_();
            BlockPos spawn = monde.m_220360_();
            engin[0] = spawn.m_123341_() + 0.5;
            engin[1] = PLATEAU_Y + 1.0;
            engin[2] = spawn.m_123343_() + 0.5;
            joueur.m_8999_(monde, engin[0], engin[1] + 2.0,
                    engin[2] - 6.0, 0.0f, 20.0f);
        });
        attendre(60);

        ETAPES.add(() -> surLeServeur(joueur -> {
            ServerLevel monde = joueur.m_284548_();
            plateau(monde, engin, Blocks.f_50470_.m_49966_());
            Entity e = type.m_20615_(monde);
            if (e instanceof VehicleEntity v) {
                v.m_7678_(engin[0], engin[1], engin[2], 0.0f, 0.0f);
                monde.m_7967_(v);
                pose[0] = v;
            } else {
                LOGGER.error("Tuning : engin inconnu {}", cible);
            }
        }));
        attendre(20);

        // Les essais, en deux vues chacun
        for (String[] essai : ESSAIS) {
            ETAPES.add(() -> surLeServeur(joueur -> {
                if (!(pose[0] instanceof VehicleEntity v)) {
                    return;
                }
                Tuning t = Tuning.ORIGINE;
                // Reads triplets from index 1 while i + 2 is in range. "origine" has length 1, so
                // Tuning.ORIGINE is applied as is; "jaune_deco" has 16 entries and gives five
                // layers at i = 1, 4, 7, 10 and 13. Colours are parsed as base 16.
                for (int i = 1; i + 2 < essai.length; i += 3) {
                    Tuning.Couche c = new Tuning.Couche(
                            Integer.parseInt(essai[i + 1], 16),
                            Tuning.Finition.de(essai[i + 2]));
                    // "tout" paints every zone in Tuning.ZONES that is also in Tuning.CARROSSERIE,
                    // with the same layer.
                    if (essai[i].equals("tout")) {
                        for (String z : Tuning.ZONES) {
                            if (Tuning.CARROSSERIE.contains(z)) {
                                t = t.peindre(z, c);
                            }
                        }
                    } else {
                        t = t.peindre(essai[i], c);
                    }
                }
                // Each essai starts again from Tuning.ORIGINE, so nothing carries over from the
                // previous one.
                t.poser(v);
                LOGGER.info("Tuning : essai {} -> {}",
                        essai[0], t.ecrire());
            }));
            // The right-side view uses angle 270 at 4.2 blocks and the three-quarter view uses 315
            // at 4.0, both with fov 36.
            vue(engin, 270, 4.2, 1.2, 36,
                    "peinture_" + cible + "_" + essai[0]
                            + "_droite");
            vue(engin, 315, 4.0, 1.6, 36,
                    "peinture_" + cible + "_" + essai[0] + "_34");
        }

        // Une vue de soir
        ETAPES.add(() -> surLeServeur(joueur -> joueur
                .m_284548_().m_8615_(13200L)));
        vue(engin, 315, 4.0, 1.6, 36,
                "peinture_" + cible + "_soir_34");

        ETAPES.add(() -> surLeServeur(joueur -> {
            if (pose[0] != null) {
                pose[0].m_146870_();
            }
            joueur.m_284548_().m_8615_(6000L);
            // Replaces the same square with the second state.
            plateau(joueur.m_284548_(), engin,
                    Blocks.f_50016_.m_49966_());
            joueur.m_8999_(joueur.m_284548_(), retour[0],
                    retour[1], retour[2], 0.0f, 0.0f);
        }));
        attendre(5);
        ETAPES.add(() -> {
            jeu.f_91066_.m_231837_().m_231514_(70);
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    private static void vue(double[] engin, int angle,
            double distance, double hauteur, int fov, String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        ETAPES.add(() -> {
            double rad = Math.toRadians(angle);
            // Worked: angle 270 and distance 4.2 give sin = -1 and cos = 0, so the eye is 4.2
            // blocks toward negative x, at engin[1] + 1.2. Then dx = 4.2 and dz = 0 give lacet =
            // atan2(-4.2, 0) = -90°. dy = 0.55 - 1.2 = -0.65 gives tangage = -atan2(-0.65, 4.2) ≈
            // 8.8°.
            double ox = engin[0] + Math.sin(rad) * distance;
            double oz = engin[2] + Math.cos(rad) * distance;
            double oeil = engin[1] + hauteur;
            double dx = engin[0] - ox;
            double dz = engin[2] - oz;
            double dy = engin[1] + 0.55 - oeil;
            float lacet = (float) Math.toDegrees(
                    Math.atan2(-dx, dz));
            float tangage = (float) -Math.toDegrees(
                    Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            jeu.f_91066_.m_231837_().m_231514_(fov);
            // The teleport height is oeil minus the player's m_20192_ value.
            surLeServeur(joueur -> joueur.m_8999_(joueur.m_284548_(),
                    ox, oeil - joueur.m_20192_(), oz, lacet,
                    tangage));
            // On vise au tick suivant, avant l'attente du cliche
            ETAPES.add(0, () -> viser(lacet, tangage));
        });
        attendre(POSE);
        ETAPES.add(() -> Screenshot.m_92295_(jeu.f_91069_, nom + ".png",
                jeu.m_91385_(), m -> {
                }));
    }

    /**
     * Oriente la camera du joueur local, la rotation passee
     * alignee sur la nouvelle pour eviter l'interpolation.
     */
    private static void viser(float lacet, float tangage) {
        LocalPlayer joueur =
                Minecraft.m_91087_().f_91074_;
        joueur.m_146922_(lacet);
        joueur.m_146926_(tangage);
        joueur.f_19859_ = lacet;
        joueur.f_19860_ = tangage;
        joueur.m_5616_(lacet);
    }

    private static void attendre(int ticks) {
        for (int k = 0; k < ticks; k++) {
            ETAPES.add(() -> {
            });
        }
    }

    private static void plateau(ServerLevel monde, double[] engin,
            BlockState bloc) {
        // Flooring centres the square on the block holding engin, so placing and clearing cover
        // the same 13×13 positions.
        int cx = (int) Math.floor(engin[0]);
        int cz = (int) Math.floor(engin[2]);
        for (int dx = -RAYON; dx <= RAYON; dx++) {
            for (int dz = -RAYON; dz <= RAYON; dz++) {
                monde.m_46597_(new BlockPos(cx + dx, PLATEAU_Y,
                        cz + dz), bloc);
            }
        }
    }

    /**
     * The UUID is read on the calling thread; the player lookup and the action run later inside
     * serveur.execute.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        IntegratedServer serveur = jeu.m_91092_();
        java.util.UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(
                serveur.m_6846_().m_11259_(id)));
    }
}
