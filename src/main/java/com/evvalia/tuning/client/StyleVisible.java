package com.evvalia.tuning.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.evvalia.client.Suspension;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
 * Le rendu des pieces de style vues du <b>dehors</b>.
 *
 * <p>On les dessine a part, avec leur propre modele, en les faisant suivre
 * leur train de suspension quand elles en ont un.
 * <p>Les modeles viennent du mod lui-meme : seuls ceux de son espace de noms
 * sont inscrits.
 */
public final class StyleVisible {

    private StyleVisible() {}

    /** Nom du fichier de modele -> le modele, une fois inscrit au rechargement. */
    private static final Map<String, ResourceLocation> MODELES = new ConcurrentHashMap<>();

    @SubscribeEvent
    static void modeles(ModelEvent.RegisterAdditional event) {
        ResourceManager ressources = Minecraft.m_91087_().m_91098_();
        // Emptied on every registration so that models dropped by a reload do not linger.
        MODELES.clear();
        for (ResourceLocation r : ressources.m_214159_("models/entity",
                ressource -> ressource.m_135815_().contains("_style_") && ressource.m_135815_().endsWith(".json")).keySet()) {
            // le modele doit venir du mod : un pack qui en ajoute un autre
            // ne deviendrait pas un style du jeu
            if (!r.m_135827_().equals("moretransport_bike")) continue;
            // "models/entity/a_style_b_c.json" gives the key "a_style_b_c" and the address
            // entity/a_style_b_c.
            String nom = r.m_135815_().substring("models/entity/".length(), r.m_135815_().length() - ".json".length());
            ResourceLocation adresse = new ResourceLocation("moretransport_bike", "entity/" + nom);
            event.register(adresse);
            MODELES.put(nom, adresse);
        }
    }

    /** Dessine les styles visibles de cet engin, dans son espace. S'il en a. */
    public static void dessiner(PoseStack pose, MultiBufferSource tampons, int lumiere,
                                VehicleEntity engin, String livree, boolean loin, float partiel) {
        if (!PiecesStyle.aDesPieces(engin)) return;
        Tuning tuning = Tuning.de(engin);
        // chaque piece est posee dans sa propre transformation, sur son train s'il en a un
        Suspension.Definition susp = Suspension.de(engin.profil());
        Map<String, Float> compressions = susp == null ? Map.of() : Suspension.compressions(engin, susp, partiel);
        for (String empl : PiecesStyle.emplacements(engin)) {
            String variante = ApercuTuning.variante(engin, empl, tuning.piece(empl));
            // The key is profile name, "_style_", slot, "_", variant, then livree, then "_loin"
            // for far models. A livree-specific model wins, otherwise the plain one is used, and a
            // slot with neither is skipped before the push.
            ResourceLocation quel = MODELES.get(engin.profil().nom() + "_style_" + empl + "_" + variante + livree + (loin ? "_loin" : ""));
            if (quel == null) quel = MODELES.get(engin.profil().nom() + "_style_" + empl + "_" + variante + (loin ? "_loin" : ""));
            if (quel == null) continue;

            // Trains are found by slot and variant together.
            Suspension.Train train = susp == null ? null : susp.styleSuit(empl + "_" + variante);
            // Every push here is matched by the pop at the end of the iteration.
            pose.m_85836_();
            if (train != null) {
                // A train missing from compressions is posed at 0.
                Suspension.poserLeTrain(pose, train, compressions.getOrDefault(train.nom(), 0f));
            }

            BakedModel modele = Minecraft.m_91087_().m_91304_().getModel(quel);
            // La skin s'applique ici aussi ; un modele qui n'a pas droit a
            // l'atlas est rendu normalement.
            if (!RenduTuning.dessiner(pose.m_85850_(), tampons, lumiere, modele)) {
                Minecraft.m_91087_().m_91289_().m_110937_().renderModel(
                        pose.m_85850_(), tampons.m_6299_(RenderType.m_110463_()), null,
                        modele, 1f, 1f, 1f, lumiere, OverlayTexture.f_118083_,
                        ModelData.EMPTY, RenderType.m_110463_());
            }

            pose.m_85849_();
        }
    }
}
