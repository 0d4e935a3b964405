package com.evvalia.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.evvalia.client.Reperes;
import com.evvalia.client.Suspension;
import com.evvalia.client.VehiclesClient;
import com.evvalia.entity.Profil;
import com.evvalia.entity.Variantes;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.client.ApercuTuning;
import com.evvalia.tuning.client.RenduTuning;
import com.evvalia.tuning.client.StyleVisible;
import com.evvalia.usure.client.Instruments;
import com.evvalia.usure.client.MoteurVisible;
import com.evvalia.usure.client.PneuCreve;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Quaternionf;

/**
 * Rendu du véhicule, quelle que soit sa catégorie.
 */
public class VehicleRenderer extends EntityRenderer<VehicleEntity> {

    /* au-delà de cette distance, on dessine les maillages de loin */
    private static final double DISTANCE_NETTE = 20.0;
    private final BlockRenderDispatcher blocs;

    /** Teinte d'un segment éteint. */
    private static final float ETEINTE = 0.22f;

    public VehicleRenderer(EntityRendererProvider.Context context) {
        super(context);
        blocs = context.m_234597_();
    }

    @Override
    public ResourceLocation m_5478_(VehicleEntity vehicule) {
        return new ResourceLocation("moretransport_bike", "textures/block/" + vehicule.profil().texture() + ".png");
    }

    @Override
    public void m_7392_(VehicleEntity vehicule, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource tampons, int lumiere) {
        Profil profil = vehicule.profil();
        // The dispatcher distance is squared, so it is compared to 20 × 20 = 400 rather than
        // taking a root. Far meshes are used beyond 20 blocks.
        boolean loin = f_114476_.m_114471_(vehicule) > DISTANCE_NETTE * DISTANCE_NETTE;

        pose.m_85836_();
        poserLeVehicule(pose, vehicule, partialTick);

        Variantes variantes = Variantes.de(profil);

        /* la livrée d'aperçu du tuning prend le pas sur celle du véhicule */
        int rangLivree = ApercuTuning.livree(vehicule, vehicule.livree());
        // When there are no variants, the suffix is empty and every mesh name is used unchanged.
        // Otherwise it becomes "_" plus the livery name.
        String livree = variantes == null ? "" : "_" + variantes.livree(rangLivree);
        // Must be paired with RenduTuning.finir below. Nothing between the two may return early,
        // or the tuning state stays open for the next entity.
        RenduTuning.commencer(vehicule,
                variantes == null ? null : variantes.livree(rangLivree), partialTick);

        /* la carrosserie d'abord, qui roule sur ses suspensions */
        pose.m_85836_();
        roulerLaCaisse(pose, vehicule, partialTick);
        versLeMaillage(pose, profil);

        piece(pose, tampons, lumiere, VehiclesClient.piece(profil.nom() + "_chassis" + livree, loin),
                Vec3.f_82478_, profil, 0);

        suspensions(pose, tampons, lumiere, vehicule, profil, livree, loin, partialTick);

        MoteurVisible.dessiner(pose, tampons, lumiere, vehicule, livree, loin);
        StyleVisible.dessiner(pose, tampons, lumiere, vehicule, livree, loin, partialTick);

        if (variantes != null) {
            piece(pose, tampons, lumiere, VehiclesClient.piece(profil.nom() + "_pot_" + variantes.pot(vehicule.pot()), loin),
                    Vec3.f_82478_, profil, 0);
        }

        for (String fixe : profil.fixes()) {
            piece(pose, tampons, lumiere, VehiclesClient.piece(fixe, loin), Vec3.f_82478_, profil, 0);
        }

        /* segments lumineux, allumés selon les repères quand le moteur tourne */
        List<ResourceLocation> segments = VehiclesClient.segments(profil.nom(), loin);
        if (!segments.isEmpty()) {
            Reperes reperes = Reperes.de(profil);
            float t = vehicule.depuisAllumage(partialTick);
            for (int i = 0; i < segments.size(); i++) {
                // Brightness stays 0 when the engine is off or the profile has no markers.
                float eclat = vehicule.enMarche() && reperes != null ? reperes.eclat(i, t) : 0f;
                /* un segment éteint garde une teinte minimale */
                float teinte = ETEINTE + (1f - ETEINTE) * eclat;
                dessinerSegment(pose, tampons, eclaire(lumiere, eclat),
                        segments.get(i), teinte,
                        ApercuTuning.tuning(vehicule, Tuning.de(vehicule))
                                .habillage().led());
            }
        }

        /* les instruments ne se dessinent que de près */
        if (!loin) {
            Instruments.dessiner(pose, tampons, vehicule, Reperes.de(profil), m_114481_(), partialTick, lumiere);
        }
        // This pops the body frame, so the wheels do not follow the suspension dive or the body
        // roll, only the placement from poserLeVehicule. The mesh frame is rebuilt just below
        // because the pop discarded it.
        pose.m_85849_();

        /* les roues ensuite, dans le repère du maillage */
        versLeMaillage(pose, profil);
        float angle = vehicule.rotationRoue(partialTick);
        for (Profil.Roue roue : profil.roues()) {
            // A removed wheel gets no push, so the stack stays balanced.
            if (PneuCreve.deposee(vehicule, roue)) continue;

            pose.m_85836_();
            PneuCreve.ecraser(pose, vehicule, roue);
            /* la roue tourne autour de son moyeu */
            piece(pose, tampons, lumiere, VehiclesClient.piece(roue.modele() + livree, loin), roue.moyeu(), profil, angle);
            pose.m_85849_();
        }

        pose.m_85849_();

        /* le gyrophare fait face à la caméra */
        if (profil.gyrophare() && vehicule.gyrophare()) {
            // Drawn after the last pop, in the entity frame without yaw. The camera orientation is
            // turned half a turn about Y, and the light sits at 0.85 of the entity height.
            Gyrophare.dessiner(pose, tampons,
                    new Quaternionf(f_114476_.m_253208_()).rotateY(3.1415927F),
                    vehicule.m_20206_() * 0.85f, vehicule.f_19797_ + partialTick);
        }

        RenduTuning.finir();

        super.m_7392_(vehicule, yaw, partialTick, pose, tampons, lumiere);
    }

    /**
     * Pose le véhicule dans le monde : cap, roulis, pente du sol et
     * cabré, dans cet ordre.
     */
    public static void poserLeVehicule(PoseStack pose, VehicleEntity vehicule, float partialTick) {
        Profil profil = vehicule.profil();
        float lacet = Mth.m_14189_(partialTick, vehicule.f_19859_, vehicule.m_146908_());
        pose.m_252781_(Axis.f_252436_.m_252977_(-lacet));

        float roulis = vehicule.inclinaison(partialTick);
        // Roll is applied here only for leaning vehicles. roulerLaCaisse handles the others, so
        // roll is never applied twice.
        if (profil.penche() && roulis != 0) {
            pose.m_252781_(Axis.f_252403_.m_252977_(roulis));
        }

        /* la carrosserie suit la pente du sol sous les deux essieux */
        double[] sol = vehicule.solVu(partialTick);
        if (sol[0] != 0 || sol[1] != 0) {
            double[] essieux = profil.essieux();
            // Example: ground heights 0.5 and 0 under axles at z 1.0 and -1.0 give atan2(0.5, 2.0)
            // ≈ 14°.
            double pente = Math.toDegrees(Math.atan2(sol[0] - sol[1], essieux[0] - essieux[1]));
            /* pivot à l'essieu arrière */
            pose.m_85837_(0, sol[1], essieux[1]);
            pose.m_252781_(Axis.f_252529_.m_252977_((float) -pente));
            // Only z is moved back, so the body stays lifted by the ground height under the rear
            // axle.
            pose.m_85837_(0, 0, -essieux[1]);
        }
        float cabrage = vehicule.cabrage(partialTick);
        if (cabrage != 0f) {
            // cabré autour du pivot du véhicule, mis à l'échelle
            Vec3 pivot = profil.pivotVehicule().m_82490_(profil.echelle());
            pose.m_85837_(pivot.f_82479_, pivot.f_82480_, pivot.f_82481_);
            pose.m_252781_(Axis.f_252529_.m_252977_(-cabrage));
            pose.m_85837_(-pivot.f_82479_, -pivot.f_82480_, -pivot.f_82481_);
        }
    }

    /**
     * Plonge le cadre sur ses suspensions et, pour un véhicule qui ne
     * penche pas, fait rouler la caisse autour de la hauteur des moyeux.
     */
    public static void roulerLaCaisse(PoseStack pose, VehicleEntity vehicule, float partialTick) {
        Profil profil = vehicule.profil();
        Suspension.plongerLeCadre(pose, vehicule, partialTick);
        float roulis = vehicule.inclinaison(partialTick);
        if (profil.penche() || roulis == 0) return;
        /* le pivot reste dans le repère de l'entité; son échelle modifie
           seulement le rayon du levier */
        float hauteur = (float) (profil.hauteurDesMoyeux() * profil.echelle());
        pose.m_252880_(0, hauteur, 0);
        pose.m_252781_(Axis.f_252403_.m_252977_(roulis));
        pose.m_252880_(0, -hauteur, 0);
    }

    /**
     * Oriente puis met à l'échelle vers le repère du maillage.
     */
    private static void versLeMaillage(PoseStack pose, Profil profil) {
        if (profil.orientation() != 0) pose.m_252781_(Axis.f_252436_.m_252977_(profil.orientation()));
        float echelle = profil.echelle();
        pose.m_85841_(echelle, echelle, echelle);
    }

    /**
     * Dessine trains et amortisseurs selon la compression de chaque train.
     */
    private void suspensions(PoseStack pose, MultiBufferSource tampons, int lumiere,
                               VehicleEntity vehicule, Profil profil, String livree, boolean loin,
                               float partialTick) {
        Suspension.Definition def = Suspension.de(profil);
        if (def == null) return;

        Map<String, Float> compressions = Suspension.compressions(vehicule, def, partialTick);

        for (Suspension.Train t : def.trains()) {
            pose.m_85836_();
            // A train with no known compression is drawn at rest.
            Suspension.poserLeTrain(pose, t, compressions.getOrDefault(t.nom(), 0f));
            piece(pose, tampons, lumiere, VehiclesClient.mobile(t.maillage() + livree, loin), Vec3.f_82478_, profil, 0);
            pose.m_85849_();
        }

        for (Suspension.Amortisseur amortisseur : def.amortisseurs()) {
            Suspension.Train suit = null;
            // If several trains share the name, the last one wins. With no match, the damper is
            // posed with a null train and zero compression.
            for (Suspension.Train t : def.trains()) {
                if (t.nom().equals(amortisseur.suit())) suit = t;
            }

            pose.m_85836_();
            Suspension.poserLAmortisseur(pose, amortisseur, suit, suit == null ? 0 : compressions.getOrDefault(suit.nom(), 0f));
            piece(pose, tampons, lumiere, VehiclesClient.mobile(amortisseur.maillage() + livree, loin), Vec3.f_82478_, profil, 0);
            pose.m_85849_();
        }
    }

    /** La lumière d'un segment allumé ne descend pas sous son éclat. */
    private static int eclaire(int lumiere, float eclat) {
        if (eclat <= 0f) return lumiere;
        // The brightness is mapped onto light levels 0 to 15, so 0.5 gives round(7.5) = 8. Block
        // and sky light are each raised to at least that level.
        int cran = Math.round(Mth.m_14036_(eclat, 0f, 1f) * 15f);
        int bloc = Math.max(LightTexture.m_109883_(lumiere), cran);
        int ciel = Math.max(LightTexture.m_109894_(lumiere), cran);
        return LightTexture.m_109885_(bloc, ciel);
    }

    /**
     * Dessine un segment teinté par sa couleur et sa teinte, appliquées
     * aux sommets de chaque quad.
     */
    private static void dessinerSegment(PoseStack pose, MultiBufferSource tampons, int lumiere,
                             ResourceLocation quel, float teinte, int couleur) {
        /* une couleur négative laisse le blanc */
        float r = couleur < 0 ? 1f : ((couleur >> 16) & 0xFF) / 255f;
        float g = couleur < 0 ? 1f : ((couleur >> 8) & 0xFF) / 255f;
        float b = couleur < 0 ? 1f : (couleur & 0xFF) / 255f;
        BakedModel modele = Minecraft.m_91087_().m_91304_().getModel(quel);
        VertexConsumer vc = tampons.m_6299_(RenderType.m_110463_());
        // A null side returns only the quads not tied to a face. Seed 0 keeps any random model
        // choice the same on every frame.
        for (BakedQuad quad : modele.getQuads(null, null, RandomSource.m_216335_(0), ModelData.EMPTY, RenderType.m_110463_())) {
            vc.putBulkData(pose.m_85850_(), quad, teinte * r, teinte * g, teinte * b, 1f,
                    lumiere, OverlayTexture.f_118083_, false);
        }
    }

    /**
     * Rotation de roue autour de l'axe du profil.
     */
    private static Quaternionf rotation(Profil profil, float degres) {
        // Any axis other than X turns about Z.
        return profil.axe() == Profil.Axe.X
                ? Axis.f_252529_.m_252977_(degres)
                : Axis.f_252403_.m_252977_(degres);
    }

    /**
     * Place une pièce, la tourne autour de son moyeu puis la dessine.
     */
    private void piece(PoseStack pose, MultiBufferSource tampons, int lumiere,
                       ResourceLocation quel, Vec3 moyeu, Profil profil,
                       float angle) {
        pose.m_85836_();
        pose.m_85837_(moyeu.f_82479_, moyeu.f_82480_, moyeu.f_82481_);
        if (angle != 0) pose.m_252781_(rotation(profil, angle));

        // For meshes modelled in place, the shift to the hub is undone after rotating, so the part
        // spins about its hub without moving.
        if (profil.rouesEnPlace()) pose.m_85837_(-moyeu.f_82479_, -moyeu.f_82480_, -moyeu.f_82481_);

        BakedModel modele = Minecraft.m_91087_().m_91304_().getModel(quel);
        /* le rendu du tuning peut prendre le dessin en charge */
        if (RenduTuning.dessiner(pose.m_85850_(), tampons, lumiere, modele)) {
            // The pop must be kept on this path too, to stay balanced with the push above.
            pose.m_85849_();
            return;
        }
        blocs.m_110937_().renderModel(
                pose.m_85850_(),
                tampons.m_6299_(RenderType.m_110463_()),
                null, modele, 1f, 1f, 1f,
                lumiere, OverlayTexture.f_118083_,
                ModelData.EMPTY, RenderType.m_110463_());
        pose.m_85849_();
    }
}
