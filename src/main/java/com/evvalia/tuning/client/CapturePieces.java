/*
 * Queues a photo session as Runnable steps showing one vehicle fitted with each set in ENSEMBLES.
 * A first server task places the player and computes the vehicle position in engin. After 60
 * waits, a second task lays the floor and spawns the vehicle into pose. For each set, the steps
 * dismount the player, apply the pieces, take a right view and a three-quarter view, remount, and
 * shoot from a third-person camera behind the rider. A final step removes the vehicle and restores
 * the client options.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

import java.util.List;
import java.util.Map;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

/**
 * Fiches techniques en images.
 *
 * Pour chaque ensemble de pièces : une vue de droite, une vue de trois
 * quarts, puis une vue du pilote en selle, caméra derrière lui. L'engin est
 * posé sur un plateau de béton gris.
 */
public final class CapturePieces {

	private static final int PLATEAU_Y = 200;

	private CapturePieces() {
	}

	/** Ensembles de pièces capturés, chacun sous son nom. */
	private static final List<Map.Entry<String, Map<String, String>>> ENSEMBLES = List.of(
			Map.entry("origine", Map.of("selle", "origine", "guidon", "origine",
					"bulle", "origine", "garde", "origine")),
			Map.entry("rallye", Map.of("selle", "rallye", "guidon", "rallye", "bulle", "courte", "garde", "enduro")),
			Map.entry("touring", Map.of("selle", "confort", "guidon", "route", "bulle", "haute", "garde", "route")));

	/**
	 * Steps are only appended to etapes; their waits assume the list runs in order, one entry at a
	 * time.
	 */
	public static void pieces(String cible, List<Runnable> etapes) {
		Minecraft jeu = Minecraft.m_91087_();
		jeu.f_91066_.f_92062_ = true;
		// Filled by the first server task and read by later steps; zeros and null until that task
		// has run.
		double[] engin = new double[3];
		Entity[] pose = new Entity[1];

		surLeServeur(joueur -> {
			joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
			joueur.m_284548_().m_8615_(6000L);
			joueur.m_284548_().m_8606_(6000, 0, false, false);
			joueur.m_143403_(GameType.CREATIVE);

			BlockPos spawn = joueur.m_284548_().m_220360_();
			// Vehicle spot is the spawn column's block centre, one block above PLATEAU_Y, which is
			// the top of the floor.
			engin[0] = spawn.m_123341_() + 0.5;
			engin[1] = PLATEAU_Y + 1.0;
			engin[2] = spawn.m_123343_() + 0.5;
			// Starts the player 2 blocks above and 6 blocks toward -z from the spot, yaw 0, pitch
			// 20.
			joueur.m_8999_(joueur.m_284548_(), engin[0], engin[1] + 2.0, engin[2] - 6.0, 0.0F, 20.0F);
		});
		/* laisser les chunks arriver */
		attendre(etapes, 60);

		etapes.add(() -> surLeServeur(joueur -> {
			// Only the 13 by 13 floor layer is set here; the space above is left as it is.
			for (int dx = -6; dx <= 6; dx++) {
				for (int dz = -6; dz <= 6; dz++) {
					joueur.m_284548_()
							.m_46597_(BlockPos.m_274561_(engin[0] + dx, PLATEAU_Y, engin[2] + dz),
									Blocks.f_50470_.m_49966_());
				}
			}
			Entity e = BuiltInRegistries.f_256780_
					.m_7745_(new ResourceLocation("moretransport_bike", cible))
					.m_20615_(joueur.m_284548_());
			// A result other than VehicleEntity leaves pose[0] null, so the set steps change
			// nothing but the shots are still taken.
			if (e instanceof VehicleEntity) {
				e.m_7678_(engin[0], engin[1], engin[2], 0.0F, 0.0F);
				joueur.m_284548_().m_7967_(e);
				pose[0] = e;
			} else {
				LogUtils.getLogger().error("Capture : engin inconnu {}", cible);
			}
		}));
		attendre(etapes, 20);

		for (Map.Entry<String, Map<String, String>> ensemble : ENSEMBLES) {
			// Shared prefix of the three file names for this set, e.g. "pieces_<cible>_rallye".
			String nom = "pieces_" + cible + "_" + ensemble.getKey();
			etapes.add(() -> surLeServeur(joueur -> {
				if (pose[0] instanceof VehicleEntity v) {
					/* descendre d'abord, avant de changer les pièces */
					joueur.m_8127_();
					// avecPiece returns a Tuning, so t is reassigned each time and only the final
					// value is applied; Map.of gives no fixed order among the slots.
					Tuning t = Tuning.de(v);
					for (Map.Entry<String, String> p : ensemble.getValue().entrySet()) {
						t = t.avecPiece(p.getKey(), p.getValue());
					}
					t.poser(v);
				}
			}));
			attendre(etapes, 5);
			// Right view 4.2 blocks out at angle 90, eye 1.1 above the base; three-quarter view
			// 4.0 blocks out at angle 35, eye 1.6 above.
			vue(etapes, engin, 90, 4.2, 1.1, nom + "_droite");
			vue(etapes, engin, 35, 4.0, 1.6, nom + "_34");

			/* remonter en selle pour la vue du pilote */
			etapes.add(() -> surLeServeur(joueur -> {
				// Undoes the flag vue sets to true, before remounting.
				joueur.m_150110_().f_35935_ = false;
				joueur.m_6885_();
				// Without a spawned vehicle the player is not remounted, but the rider shot is
				// still taken.
				if (pose[0] != null) {
					joueur.m_7998_(pose[0], true);
				}
			}));
			attendre(etapes, 15);
			etapes.add(() -> {
				// Third-person back camera with the option at 55 for the rider view, and first
				// person again once the photo is queued.
				jeu.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
				jeu.f_91066_.m_231837_().m_231514_(55);
			});
			/* répéter la visée sur plusieurs ticks pour fixer le regard */
			for (int k = 0; k < 10; k++) {
				etapes.add(() -> viser(-150.0F, 12.0F));
			}
			etapes.add(() -> photo(nom + "_pilote"));
			etapes.add(() -> jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON));
		}

		// Dismounts the player and removes the vehicle before the session ends.
		etapes.add(() -> surLeServeur(joueur -> {
			joueur.m_8127_();
			if (pose[0] != null) {
				pose[0].m_146870_();
			}
		}));
		attendre(etapes, 5);
		etapes.add(() -> {
			// Sets the option back to 70 after the 40 and 55 used during the views.
			jeu.f_91066_.m_231837_().m_231514_(70);
			jeu.f_91066_.f_92062_ = false;
			LogUtils.getLogger().info("Capture terminee");
			jeu.m_91395_();
		});
	}

	private static void vue(List<Runnable> etapes, double[] engin, int angle, double distance, double hauteur,
			String nom) {
		Minecraft jeu = Minecraft.m_91087_();
		etapes.add(() -> {
			double a = Math.toRadians(angle);
			// Unlike CaptureFilms, the offset adds cos, and the yaw is computed instead of given;
			// angle 90 with distance 4.2 gives ox = ex + 4.2, oz = ez.
			double ox = engin[0] + Math.sin(a) * distance;
			double oz = engin[2] + Math.cos(a) * distance;
			double oeil = engin[1] + hauteur;
			double dx = engin[0] - ox;
			double dz = engin[2] - oz;
			double dy = (engin[1] + 0.6) - oeil;
			/* regard tourné vers l'engin, 0,6 bloc au-dessus de sa base */
			float lacet = (float) Math.toDegrees(Math.atan2(-dx, dz));
			// For that view dx = -4.2 and dz = 0 give yaw 90; dy = -0.5 over 4.2 gives pitch about
			// 6.8. Angle 35 with distance 4.0 gives yaw about 145 and pitch about 14.
			float tangage = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
			jeu.f_91066_.m_231837_().m_231514_(40);
			jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
			surLeServeur(joueur -> {
				joueur.m_150110_().f_35935_ = true;
				joueur.m_6885_();
				joueur.m_8999_(joueur.m_284548_(), ox, oeil - joueur.m_20192_(), oz, lacet, tangage);
			});
			// Aim goes to the head of the list, ahead of the 12 waits appended below.
			etapes.add(0, () -> viser(lacet, tangage));
		});
		attendre(etapes, 12);
		etapes.add(() -> photo(nom));
	}

	private static void attendre(List<Runnable> etapes, int ticks) {
		// Each empty step delays everything appended after it by one entry.
		for (int k = 0; k < ticks; k++) {
			etapes.add(() -> {
			});
		}
	}

	/** Oriente le joueur local, anciennes valeurs de rotation comprises. */
	private static void viser(float lacet, float tangage) {
		LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
		joueur.m_146922_(lacet);
		joueur.m_146926_(tangage);
		joueur.f_19859_ = lacet;
		joueur.f_19860_ = tangage;
		joueur.m_5616_(lacet);
	}

	private static void surLeServeur(Consumer<ServerPlayer> action) {
		Minecraft jeu = Minecraft.m_91087_();
		IntegratedServer serveur = jeu.m_91092_();
		UUID id = jeu.f_91074_.m_20148_();
		// The task finds the server player by the local player's UUID and runs on the server's
		// executor, later than this call.
		serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
	}

	private static void photo(String nom) {
		Minecraft jeu = Minecraft.m_91087_();
		// Saves the frame as nom + ".png" and ignores the result message.
		Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(), message -> {
		});
	}
}
