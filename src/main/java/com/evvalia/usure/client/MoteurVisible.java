package com.evvalia.usure.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.client.RenduTuning;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Le moteur posé, dessiné d'après le profil, la livrée et la distance.
 */
public final class MoteurVisible {
	private MoteurVisible() {}

	private static final List<Profil> PROFILS = List.of(Profil.MOTO, Profil.SCOOT2,
		Profil.PIZZASCOOT, Profil.QUAD, Profil.DIRTBIKE, Profil.DIRTBIKE2, Profil.POLICE,
		Profil.POLICE2, Profil.TRAIL1, Profil.TRAIL2);
	/**
	 * The map is filled when models are registered, on a loader thread, and read while drawing. It
	 * is cleared first so a reload leaves no stale names.
	 */
	private static final Map<String, ResourceLocation> MOTEURS = new ConcurrentHashMap<>();

	@SubscribeEvent
	static void modeles(ModelEvent.RegisterAdditional event) {
		ResourceManager ressources = Minecraft.m_91087_().m_91098_();
		MOTEURS.clear();
		for (Profil p : PROFILS) {
			Variantes variantes = Variantes.de(p);
			// A profile with no variants only tries the base names.
			List<String> livrees = variantes == null ? List.of() : variantes.livrees();
			// Modèles de près et de loin, pour chaque livrée, s'ils existent.
			for (String etage : new String[]{"", "_loin"}) {
				for (String livree : Stream.concat(Stream.of(""), livrees.stream().map(l -> "_" + l))
						.toList()) {
					// For a livery "x", the far model is named <profile>_moteur_x_loin. dessiner
					// must build exactly the same string, so its livery argument is either empty
					// or starts with "_".
					String nom = p.nom() + "_moteur" + livree + etage;
					// Only models whose json exists are registered and stored. Any other
					// combination later draws nothing.
					if (ressources.m_213713_(new ResourceLocation("moretransport_bike",
							"models/entity/" + nom + ".json")).isPresent()) {
						ResourceLocation adresse = new ResourceLocation("moretransport_bike", "entity/" + nom);
						event.register(adresse);
						MOTEURS.put(nom, adresse);
					}
				}
			}
		}
	}

	/** Dessine le moteur, s'il est posé et que son modèle existe. */
	public static void dessiner(PoseStack pose, MultiBufferSource tampons, int lumiere,
			VehicleEntity engin, String livree, boolean loin) {
		if (!engin.mecanique().moteurPose()) return;
		ResourceLocation quel = MOTEURS.get(engin.profil().nom() + "_moteur" + livree + (loin ? "_loin" : ""));
		if (quel == null) return;
		BakedModel modele = Minecraft.m_91087_().m_91304_().getModel(quel);
		// Le rendu du tuning prend la main quand il le peut.
		if (RenduTuning.dessiner(pose.m_85850_(), tampons, lumiere, modele)) return;
		Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
			pose.m_85850_(), tampons.m_6299_(RenderType.m_110463_()), null, modele,
			1f, 1f, 1f, lumiere, OverlayTexture.f_118083_, ModelData.EMPTY, RenderType.m_110463_());
	}
}
