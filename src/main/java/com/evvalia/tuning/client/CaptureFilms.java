/*
 * Queues a scripted photo session for one vehicle type as Runnable steps in the caller's etapes
 * list; nothing runs when films returns. It first queues a server task that builds a floor and
 * spawns the vehicle. Then, for each entry of Tuning.FILMS and each non-empty entry of
 * Tuning.KITS, it appends a repaint step followed by camera moves and screenshots. Server work
 * goes through surLeServeur. The arrays centre and pose carry the floor centre and the spawned
 * entity from that server task to later steps.
 */
package com.evvalia.tuning.client;

import com.mojang.logging.LogUtils;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

import java.util.LinkedHashMap;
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
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

/**
 * Tous les films de Tuning, posés un à un sur l'engin, vus de flanc et de
 * près — et les kits, vus de chaque côté.
 */
public final class CaptureFilms {

	private static final Logger LOGGER = LogUtils.getLogger();
	/** Hauteur du plateau de prise de vue. */
	private static final int PLATEAU_Y = 200;
	/**
	 * Single colour given to every body zone by carrosserie.
	 */
	private static final int BLEU = 0x2E5FA8;

	private CaptureFilms() {
	}

	/**
	 * cible is the path of an entity id in the moretransport_bike namespace; steps are appended
	 * after whatever etapes already holds, and the waits only mean anything if the list is run in
	 * order.
	 */
	public static void films(String cible, List<Runnable> etapes) {
		Minecraft jeu = Minecraft.m_91087_();
		// Set here and reset to false only by the last queued step, so it stays true for the whole
		// session.
		jeu.f_91066_.f_92062_ = true;
		// Arrays let the server lambda write values that later steps read; they hold zeros and
		// null until that task has run.
		double[] centre = new double[3];
		Entity[] pose = new Entity[1];

		surLeServeur(joueur -> {
			joueur.m_20194_().m_129827_(Difficulty.PEACEFUL, true);
			joueur.m_284548_().m_8615_(6000L);
			joueur.m_284548_().m_8606_(6000, 0, false, false);
			joueur.m_143403_(GameType.CREATIVE);

			BlockPos spawn = joueur.m_284548_().m_220360_();
			BlockPos sol = new BlockPos(spawn.m_123341_(), PLATEAU_Y, spawn.m_123343_());
			// Lays a 13 by 13 floor, dx and dz from -6 to 6, centred on the spawn column at
			// PLATEAU_Y, and replaces the four layers above it.
			for (int dx = -6; dx <= 6; dx++) {
				for (int dz = -6; dz <= 6; dz++) {
					joueur.m_284548_().m_46597_(sol.m_7918_(dx, 0, dz), Blocks.f_50470_.m_49966_());
					for (int dy = 1; dy <= 4; dy++) {
						joueur.m_284548_().m_46597_(sol.m_7918_(dx, dy, dz), Blocks.f_50016_.m_49966_());
					}
				}
			}
			// Removes every entity within 14 blocks of the floor block's box except server
			// players.
			joueur.m_284548_()
					.m_6443_(Entity.class, new AABB(sol).m_82400_(14), e -> !(e instanceof ServerPlayer))
					.forEach(Entity::m_146870_);

			// Middle of the centre block, standing on the floor: x+0.5, y+1, z+0.5.
			centre[0] = sol.m_123341_() + 0.5;
			centre[1] = sol.m_123342_() + 1;
			centre[2] = sol.m_123343_() + 0.5;
			Entity e = BuiltInRegistries.f_256780_
					.m_7745_(new ResourceLocation("moretransport_bike", cible))
					.m_20615_(joueur.m_284548_());
			// Only a VehicleEntity is spawned and kept; otherwise pose[0] stays null, so etat does
			// nothing while the views still take their shots.
			if (e instanceof VehicleEntity) {
				e.m_7678_(centre[0], centre[1], centre[2], 0.0F, 0.0F);
				joueur.m_284548_().m_7967_(e);
				pose[0] = e;
			} else {
				LOGGER.error("Films : engin inconnu {}", cible);
			}

			// Parks the player 3 blocks along +x from the centre until the first view moves it.
			joueur.m_8999_(joueur.m_284548_(), centre[0] + 3.0, centre[1], centre[2], 90.0F, 10.0F);
		});
		// These 40 empty steps leave time for the server task to fill centre and pose before later
		// steps read them.
		attendre(etapes, 40);

		// Two shots per film: a side view 2 blocks out at yaw 90, then a closer one 1.4 blocks out
		// at yaw 135, both named after cible and the film.
		for (String film : Tuning.FILMS) {
			etat(etapes, pose, carrosserie(film), Tuning.Habillage.ORIGINE);
			vue(etapes, centre, 2.0, 0.9, 90.0F, 12.0F, "films_" + cible + "_" + nom(film) + "_flanc");
			vue(etapes, centre, 1.4, 1.3, 135.0F, 30.0F, "films_" + cible + "_" + nom(film) + "_pres");
		}
		for (String kit : Tuning.KITS) {
			if (kit.isEmpty()) {
				continue;
			}
			// Kits are shot on a body with no film, passing -1 for both numeric Habillage
			// arguments, from yaw 90 and yaw 270 so both sides appear.
			etat(etapes, pose, carrosserie(""), new Tuning.Habillage(kit, -1, -1));
			vue(etapes, centre, 2.4, 1.0, 90.0F, 10.0F, "films_" + cible + "_kit_" + kit);
			vue(etapes, centre, 2.4, 1.0, 270.0F, 10.0F, "films_" + cible + "_kit_" + kit + "_gauche");
		}

		etapes.add(() -> {
			jeu.f_91066_.f_92062_ = false;
			LOGGER.info("Capture terminee");
			jeu.m_91395_();
		});
	}

	/** Carrosserie monochrome bleue au film donné, en finition brillante. */
	private static Map<String, Tuning.Couche> carrosserie(String film) {
		// LinkedHashMap keeps the zones in Tuning.CARROSSERIE order.
		Map<String, Tuning.Couche> couches = new LinkedHashMap<>();
		for (String zone : Tuning.CARROSSERIE) {
			couches.put(zone, new Tuning.Couche(BLEU, Tuning.Finition.BRILLANT, film));
		}
		return couches;
	}

	private static String nom(String film) {
		// Gives an empty film a name, so "films_x__flanc" becomes "films_x_aucun_flanc".
		return film.isEmpty() ? "aucun" : film;
	}

	private static void etat(List<Runnable> etapes, Entity[] pose, Map<String, Tuning.Couche> peinture,
			Tuning.Habillage h) {
		// Applies peinture with an empty piece map and habillage h, then logs the state read back
		// through Tuning.de.
		etapes.add(() -> surLeServeur(joueur -> {
			if (pose[0] instanceof VehicleEntity v) {
				new Tuning(peinture, Map.of(), h).poser(v);
				LOGGER.info("Films : {}", Tuning.de(v));
			}
		}));
		// Six waiting steps let the new look settle before the next view.
		attendre(etapes, 6);
	}

	private static void vue(List<Runnable> etapes, double[] c, double distance, double hauteur, float lacet,
			float tangage, String nom) {
		Minecraft jeu = Minecraft.m_91087_();
		etapes.add(() -> {
			// Places the camera distance blocks behind the look direction, so the centre is
			// straight ahead; yaw 90 with distance 2 gives ox = cx + 2 and oz = cz.
			double a = Math.toRadians(lacet);
			double ox = c[0] + Math.sin(a) * distance;
			double oz = c[2] - Math.cos(a) * distance;
			jeu.f_91066_.m_92157_(CameraType.FIRST_PERSON);
			jeu.f_91066_.m_231837_().m_231514_(55);
			surLeServeur(joueur -> {
				joueur.m_150110_().f_35935_ = true;
				joueur.m_6885_();
				// hauteur is measured from the floor top; the player's m_20192_() is taken off it
				// before teleporting.
				joueur.m_8999_(joueur.m_284548_(), ox, c[1] + hauteur - joueur.m_20192_(), oz, lacet, tangage);
			});
			// Puts the client-side aim at the head of the list rather than after the waits below.
			etapes.add(0, () -> viser(lacet, tangage));
		});
		// Ten waits between the move and the screenshot.
		attendre(etapes, 10);
		etapes.add(() -> photo(nom));
	}

	private static void viser(float lacet, float tangage) {
		LocalPlayer joueur = Minecraft.m_91087_().f_91074_;
		// Current and previous rotation fields get the same value, so there is no gap between
		// them.
		joueur.m_146922_(lacet);
		joueur.m_146926_(tangage);
		joueur.f_19859_ = lacet;
		joueur.f_19860_ = tangage;
		joueur.m_5616_(lacet);
	}

	private static void attendre(List<Runnable> etapes, int ticks) {
		// Each no-op step only delays whatever is appended after it by one entry.
		for (int k = 0; k < ticks; k++) {
			etapes.add(() -> {
			});
		}
	}

	private static void surLeServeur(Consumer<ServerPlayer> action) {
		Minecraft jeu = Minecraft.m_91087_();
		IntegratedServer serveur = jeu.m_91092_();
		UUID id = jeu.f_91074_.m_20148_();
		// The player is looked up by the local player's UUID inside the task, so action runs on
		// the server's executor later, not when this call returns.
		serveur.execute(() -> action.accept(serveur.m_6846_().m_11259_(id)));
	}

	private static void photo(String nom) {
		Minecraft jeu = Minecraft.m_91087_();
		// Writes the frame as nom + ".png"; the result message is ignored.
		Screenshot.m_92295_(jeu.f_91069_, nom + ".png", jeu.m_91385_(), message -> {
		});
	}
}
