/*
 * Stages a painting-booth scene on the integrated server, puts a vehicle inside it, drives the
 * paint menu through colour, finish, film, kit and reset choices, and saves screenshots along the
 * way. Apart from the first server task, which is posted at once, cabine only appends Runnables to
 * the caller's list, and nothing runs until the caller executes them in order. attendre pads the
 * list with empty entries as waits. State filled by one step and read by later ones is kept in
 * one-element arrays (coeur, pose, centre), because lambdas can only capture effectively final
 * locals. All server work goes through surLeServeur, and each menu click is sent to both the
 * client and server player so the two menus stay in step.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Cabine;
import com.evvalia.tuning.PeintureMenu;
import com.evvalia.tuning.Tuning;
import com.evvalia.usure.client.CaptureGarage;

import java.util.Arrays;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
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
 * Capture de la cabine de peinture : pose la cabine sur un plateau a {@value #PLATEAU_Y},
 * y place un engin, le peint, l'habille et prend des photos a chaque etape.
 */
public final class CaptureCabine {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Height of the floor layer the whole scene is built on.
     */
    private static final int PLATEAU_Y = 200;

    private CaptureCabine() {}

    /**
     * cible is the path of an entity id in the moretransport_bike namespace. The method needs a
     * single-player game, with both the local player and the integrated server present.
     */
    public static void cabine(String cible, List<Runnable> etapes) {
        Minecraft jeu = Minecraft.m_91087_();
        // f_92062_ is set true for plain scene shots and false whenever the paint screen must
        // appear in a photo.
        jeu.f_91066_.f_92062_ = true;
        // Filled by the booth step with the block-centred x, the base y and the centred z of the
        // booth core; vue reads it only when its own queued step runs, so every vue call must come
        // after that step in the list.
        double[] coeur = new double[3];
        Entity[] pose = new Entity[1];
        BlockPos[] centre = new BlockPos[1];

        // Runs as soon as it is posted, not from the list, so the scene exists before the first
        // queued step.
        surLeServeur(joueur -> {
            joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
            joueur.m_284548_().m_8615_(6000L);
            joueur.m_284548_().m_8606_(6000, 0, false, false);
            joueur.m_143403_(GameType.CREATIVE);
            BlockPos spawn = joueur.m_284548_().m_220360_();
            BlockPos sol = new BlockPos(spawn.m_123341_(), PLATEAU_Y, spawn.m_123343_());
            // dx and dz run from -7 to 7, a 15 by 15 square: 225 floor blocks at PLATEAU_Y, with
            // four layers above each set to Blocks.f_50016_, which is 900 blocks.
            for (int dx = -7; dx <= 7; dx++) {
                for (int dz = -7; dz <= 7; dz++) {
                    joueur.m_284548_().m_46597_(sol.m_7918_(dx, 0, dz), Blocks.f_50470_.m_49966_());
                    for (int dy = 1; dy <= 4; dy++) {
                        joueur.m_284548_().m_46597_(sol.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
                    }
                }
            }
            // Every entity in the box around sol enlarged by m_82400_(14), except server players,
            // is passed to m_146870_.
            joueur.m_284548_().m_6443_(Entity.class, new AABB(sol).m_82400_(14),
                    e -> !(e instanceof ServerPlayer)).forEach(Entity::m_146870_);
            // Stands the player on the floor (y + 1), centred in x and three and a half blocks off
            // in z, with angles 180 and 30.
            joueur.m_8999_(joueur.m_284548_(), sol.m_123341_() + 0.5, sol.m_123342_() + 1, sol.m_123343_() + 3.5, 180, 30);
            // Stored only after the floor is built, for the booth step to read.
            centre[0] = sol;
        });
        // Forty empty steps separate setup from booth placement.
        attendre(etapes, 40);

        etapes.add(() -> surLeServeur(joueur -> {
            joueur.m_146922_(180.0f);
            ItemStack objet = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(Cabine.NOM));
            joueur.m_21008_(InteractionHand.MAIN_HAND, objet);
            // The booth item is used on the block at the centre offset by m_122020_(1), hitting
            // its UP face half a block above its centre.
            BlockPos ou = centre[0].m_122020_(1);
            InteractionResult r = objet.m_41661_(new UseOnContext(joueur, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(ou).m_82520_(0.0, 0.5, 0.0), Direction.UP, ou, false)));
            // Core position derived from the target block; for example c = (10, 202, -4) gives
            // coeur = (10.5, 202.0, -3.5).
            BlockPos c = ou.m_7494_().m_122012_();
            coeur[0] = c.m_123341_() + 0.5;
            coeur[1] = c.m_123342_();
            coeur[2] = c.m_123343_() + 0.5;
            IEnergyStorage courant = Caps.get(joueur.m_284548_(),
                    Capabilities.EnergyStorage.BLOCK, c, null);
            IItemHandler objets = Cabine.colorants(joueur.m_284548_(), c);
            // verse stays -1 when the block has no energy capability; otherwise it is the part of
            // the 20000 actually accepted, since simulate is false.
            int verse = courant == null ? -1 : courant.receiveEnergy(20000, false);
            if (objets != null) {
                // Sixteen of each of five dyes; insertItem returns what did not fit, and the loop
                // moves to the next slot until that remainder is empty or the slots run out.
                for (DyeColor d : new DyeColor[] {DyeColor.RED, DyeColor.YELLOW, DyeColor.BLUE,
                        DyeColor.WHITE, DyeColor.BLACK}) {
                    ItemStack pile = new ItemStack(DyeItem.m_41082_(d), 16);
                    for (int i = 0; i < objets.getSlots() && !pile.m_41619_(); i++) {
                        pile = objets.insertItem(i, pile, false);
                    }
                }
            }
            LOGGER.info("Peinture : cabine posee {}, coeur {}, courant {}, colorants {}",
                    r, c, verse, Arrays.toString(Cabine.stock(joueur.m_284548_(), c)));
            // Only a VehicleEntity is placed at the core and kept in pose[0]; otherwise an error
            // is logged and every later step skips its vehicle work through its instanceof check.
            Entity e = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("moretransport_bike", cible))
                    .m_20615_(joueur.m_284548_());
            if (e instanceof VehicleEntity) {
                e.m_7678_(coeur[0], coeur[1], coeur[2], 0, 0);
                joueur.m_284548_().m_7967_(e);
                pose[0] = e;
            } else {
                LOGGER.error("Peinture : engin inconnu {}", cible);
            }
            // Empties the main hand so the booth item is not left in it.
            joueur.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }));
        attendre(etapes, 20);
        vue(etapes, coeur, 6.5, 2.4, 180, 18, "cabine_" + cible + "_repos");

        // Interacting with the vehicle's mecanique is what opens the container menu whose class is
        // logged; CaptureGarage.garder is called with true while the menu is up and with false
        // once it is closed.
        etapes.add(() -> {
            CaptureGarage.garder(true);
            jeu.f_91066_.f_92062_ = false;
            surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity v) {
                    LOGGER.info("Peinture : engin dans la cabine {}", Cabine.coeur(v));
                    v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                    LOGGER.info("Peinture : menu {}", joueur.f_36096_.getClass().getSimpleName());
                }
            });
        });
        attendre(etapes, 15);
        // rouge, jaune puis finition metallisee, cote client et cote serveur
        for (int n : new int[] {PeintureMenu.COLORANT + DyeColor.RED.m_41060_(),
                PeintureMenu.COLORANT + DyeColor.YELLOW.m_41060_(),
                PeintureMenu.FINITION + Tuning.Finition.METALLISE.ordinal()}) {
            // Button ids are a base constant plus an offset (dye id, finish ordinal). The same id
            // is clicked on the client player's menu and on the server player's, so both sides
            // pick the same choices.
            etapes.add(() -> {
                jeu.f_91074_.f_36096_.m_6366_(jeu.f_91074_, n);
                surLeServeur(joueur -> joueur.f_36096_.m_6366_(joueur, n));
            });
        }
        attendre(etapes, 10);
        etapes.add(() -> photo("cabine_" + cible + "_ecran"));
        // apercu force sur la livree 1
        etapes.add(() -> PeintureScreen.livreeForcee = 1);
        attendre(etapes, 4);
        etapes.add(() -> photo("cabine_" + cible + "_apercu_livree"));
        etapes.add(() -> PeintureScreen.livreeForcee = null);
        // applique la peinture et compare le stock de colorants
        etapes.add(() -> surLeServeur(joueur -> {
            // Runs only while the server player's menu is a PeintureMenu and a vehicle was placed.
            // The dye stock, indexed by dye id, is read just before and just after PEINDRE so the
            // log shows what painting used; the colour is printed as six hex digits, for example
            // 0xFF0000 as FF0000.
            if (joueur.f_36096_ instanceof PeintureMenu menu && pose[0] instanceof VehicleEntity v) {
                BlockPos c = Cabine.coeur(v);
                int[] avant = Cabine.stock(joueur.m_284548_(), c);
                boolean fait = menu.m_6366_(joueur, PeintureMenu.PEINDRE);
                int[] apres = Cabine.stock(joueur.m_284548_(), c);
                LOGGER.info("Peinture : peint {} couleur #{} ; rouge {} -> {}, jaune {} -> {} ; tuning {}",
                        fait, String.format("%06X", menu.couche().rgb()),
                        avant[DyeColor.RED.m_41060_()], apres[DyeColor.RED.m_41060_()],
                        avant[DyeColor.YELLOW.m_41060_()], apres[DyeColor.YELLOW.m_41060_()],
                        Tuning.de(v).peinture());
            } else {
                LOGGER.error("Peinture : l'ecran de peinture n'est pas ouvert");
            }
        }));
        // Passing null to m_91152_ drops the open screen before the scene shots resume.
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.m_91152_(null);
            jeu.f_91066_.f_92062_ = true;
        });
        // Two shots from yaw 160 and 200, twenty degrees either side of the straight-on 180.
        vue(etapes, coeur, 5.0, 2.0, 160, 12, "cabine_" + cible + "_au_travail");
        attendre(etapes, 20);
        vue(etapes, coeur, 5.0, 2.0, 200, 12, "cabine_" + cible + "_au_travail2");
        attendre(etapes, 60);

        vue(etapes, coeur, 6.5, 2.4, 180, 18, "cabine_" + cible + "_peinte");
        etapes.add(() -> {
            CaptureGarage.garder(true);
            jeu.f_91066_.f_92062_ = false;
            surLeServeur(joueur -> {
                if (pose[0] instanceof VehicleEntity v) {
                    v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                }
            });
        });
        attendre(etapes, 15);
        // bleu, film carbone, cibles vitre et led
        for (int n : new int[] {PeintureMenu.COLORANT + DyeColor.BLUE.m_41060_(),
                PeintureMenu.FILM + Tuning.FILMS.indexOf("carbone"),
                PeintureMenu.ZONE + PeintureMenu.CIBLES.indexOf("vitre"),
                PeintureMenu.ZONE + PeintureMenu.CIBLES.indexOf("led")}) {
            etapes.add(() -> {
                jeu.f_91074_.f_36096_.m_6366_(jeu.f_91074_, n);
                surLeServeur(joueur -> joueur.f_36096_.m_6366_(joueur, n));
            });
        }
        attendre(etapes, 10);
        etapes.add(() -> photo("cabine_" + cible + "_ecran_film"));
        etapes.add(() -> PeintureScreen.kitForce = "flammes");
        attendre(etapes, 4);
        etapes.add(() -> photo("cabine_" + cible + "_apercu_kit"));
        etapes.add(() -> PeintureScreen.kitForce = null);
        // Three stock snapshots bracket PEINDRE and then the flammes kit, so the log tells the
        // film's cost apart from the kit's.
        etapes.add(() -> surLeServeur(joueur -> {
            if (joueur.f_36096_ instanceof PeintureMenu menu && pose[0] instanceof VehicleEntity v) {
                BlockPos c = Cabine.coeur(v);
                int[] avant = Cabine.stock(joueur.m_284548_(), c);
                boolean fait = menu.m_6366_(joueur, PeintureMenu.PEINDRE);
                int[] milieu = Cabine.stock(joueur.m_284548_(), c);
                boolean kit = menu.m_6366_(joueur, PeintureMenu.KIT + Tuning.KITS.indexOf("flammes"));
                int[] apres = Cabine.stock(joueur.m_284548_(), c);
                LOGGER.info("Peinture : film {} bleu {} -> {} ; kit {} stock {} -> {} ; tuning {}",
                        fait, avant[DyeColor.BLUE.m_41060_()], milieu[DyeColor.BLUE.m_41060_()],
                        kit, Arrays.toString(milieu), Arrays.toString(apres), Tuning.de(v));
            } else {
                LOGGER.error("Peinture : l'ecran de peinture n'est pas ouvert (habillage)");
            }
        }));
        attendre(etapes, 4);
        etapes.add(() -> photo("cabine_" + cible + "_ecran_kit"));
        etapes.add(() -> {
            CaptureGarage.garder(false);
            jeu.m_91152_(null);
            jeu.f_91066_.f_92062_ = true;
        });
        attendre(etapes, 100);
        vue(etapes, coeur, 6.5, 2.4, 180, 18, "cabine_" + cible + "_habillee");
        vue(etapes, coeur, 4.5, 1.8, 120, 10, "cabine_" + cible + "_habillee_flanc");
        // charge puis contact
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                v.ajouter(1000, true);
                v.basculerContact();
                LOGGER.info("Peinture : contact {}, en marche {}", v.contact(), v.enMarche());
            }
        }));
        attendre(etapes, 40);
        // Close shot, 2.4 away and 1.1 up, taken after forty waits.
        vue(etapes, coeur, 2.4, 1.1, 180, 6, "cabine_" + cible + "_habillee_led");
        // retire le film, puis repeint en rouge
        etapes.add(() -> surLeServeur(joueur -> {
            // Reopens the menu on the server only, clears the film, paints, then selects red and
            // paints again. The count from changementsDeFilm is logged as the number of zones, and
            // m_6915_ is called on the player at the end.
            if (pose[0] instanceof VehicleEntity v) {
                v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                if (joueur.f_36096_ instanceof PeintureMenu menu) {
                    LOGGER.info("Peinture : film a l'ouverture {}", menu.film());
                    menu.m_6366_(joueur, PeintureMenu.FILM + Tuning.FILMS.indexOf(""));
                    int n1 = menu.changementsDeFilm();
                    boolean sansFilm = menu.m_6366_(joueur, PeintureMenu.PEINDRE);
                    LOGGER.info("Peinture : film retire {} sur {} zones ; tuning {}",
                            sansFilm, n1, Tuning.de(v).peinture());
                    menu.m_6366_(joueur, PeintureMenu.COLORANT + DyeColor.RED.m_41060_());
                    boolean repeint = menu.m_6366_(joueur, PeintureMenu.PEINDRE);
                    LOGGER.info("Peinture : repeint en rouge {} ; tuning {}",
                            repeint, Tuning.de(v).peinture());
                    joueur.m_6915_();
                } else {
                    LOGGER.error("Peinture : l'ecran de peinture n'est pas ouvert (retouche)");
                }
            }
        }));
        attendre(etapes, 10);
        // remet la couleur d'origine
        etapes.add(() -> surLeServeur(joueur -> {
            if (pose[0] instanceof VehicleEntity v) {
                v.mecanique().interagir(joueur, InteractionHand.MAIN_HAND);
                joueur.f_36096_.m_6366_(joueur, PeintureMenu.ORIGINE);
                LOGGER.info("Peinture : origine remise, tuning {}", Tuning.de(v).peinture());
                joueur.m_6915_();
            }
        }));
        attendre(etapes, 10);
        // Last step: restores f_92062_ to false, logs the end and calls m_91395_.
        etapes.add(() -> {
            jeu.f_91066_.f_92062_ = false;
            LOGGER.info("Capture terminee");
            jeu.m_91395_();
        });
    }

    /** Place le joueur autour du coeur de la cabine, puis prend une photo. */
    private static void vue(List<Runnable> etapes, double[] c, double distance, double hauteur,
                            float lacet, float tangage, String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        // The position is pushed out from the core along the yaw. For lacet 180 and distance 6.5,
        // sin is 0 and cos is -1, so ox = c[0] and oz = c[2] + 6.5.
        etapes.add(() -> {
            double a = Math.toRadians(lacet);
            double ox = c[0] + Math.sin(a) * distance;
            double oz = c[2] - Math.cos(a) * distance;
            jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            jeu.f_91066_.m_231837_().m_231514_(55);
            surLeServeur(joueur -> {
                joueur.m_150110_().f_35935_ = true;
                joueur.m_6885_();
                // m_20192_ is subtracted from the target height c[1] + hauteur before teleporting,
                // with lacet and tangage as the angles.
                joueur.m_8999_(joueur.m_284548_(), ox, c[1] + hauteur - joueur.m_20192_(), oz, lacet, tangage);
            });
            // Inserted at index 0 rather than at the end, so it sits ahead of every entry then in
            // the list, including this view's twelve waits and its photo.
            etapes.add(0, () -> viser(lacet, tangage));
        });
        attendre(etapes, 12);
        etapes.add(() -> photo(nom));
    }

    /** Oriente le regard du joueur local. */
    private static void viser(float lacet, float tangage) {
        // The two angles are also written into f_19859_ and f_19860_, and lacet is passed to
        // m_5616_.
        LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
        joueur.m_146922_(lacet);
        joueur.m_146926_(tangage);
        joueur.f_19859_ = lacet;
        joueur.f_19860_ = tangage;
        joueur.m_5616_(lacet);
    }

    /**
     * Adds exactly ticks empty entries; zero or a negative count adds none.
     */
    private static void attendre(List<Runnable> etapes, int ticks) {
        for (int k = 0; k < ticks; k++) {
            etapes.add(() -> {});
        }
    }

    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.m_91087_();
        // The player is looked up by the local player's UUID in the server's player list when the
        // task runs on the server thread, not when it is posted.
        IntegratedServer serveur = jeu.m_91092_();
        UUID id = jeu.f_91074_.m_20148_();
        serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.m_91087_();
        // Saves under nom + ".png"; the message callback ignores its result.
        Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(), message -> {});
    }
}
