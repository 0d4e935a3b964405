package com.evvalia.tuning.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Tuning;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Vector3f;

/**
 * Le rendu des pieces tuning avec <b>le modele d'origine</b> de l'engin :
 * seule l'image change -- elle vient de l'atlas {@link AtlasTuning}.
 * <p>Les UV de chaque quadrangle sont ramenees a son sprite pour trouver la
 * zone, puis les reflets des finitions sont ajoutes par-dessus, quadrangle
 * par quadrangle, avec des normales lissees.</p>
 */
public final class RenduTuning {

    private RenduTuning() {}

    // ---------- etat d'une piece rendue ----------

    /** Un modele aplati en quadrangles, avec la zone et les normales lissees de chacun. */
    private record Piece(List<BakedQuad> faces, int[] zones, float[] normales) {}

    /** {@link BakedModel} se partagent entre les instances : a jeter au rechargement. */
    private static final Map<BakedModel, Piece> PIECES = new WeakHashMap<>();

    private static final Function<ResourceLocation, RenderType> DECOUPE =
            Util.m_143827_(Types::decoupe);

    // ---------- l'engin en cours de rendu ----------

    private static boolean actif;
    private static Tuning tuning;
    private static AtlasTuning.Donnees donnees;
    private static ResourceLocation texture;
    /** Le nom du sprite que doivent porter les pieces de cet engin pour avoir droit a l'atlas. */
    private static String sprite;
    private static float jour;
    private static long image;

    // ---------- tour de rendu ----------

    /** Debut du rendu d'un engin : livree + image atlas, ou rien. */
    public static void commencer(VehicleEntity engin, String livree, float partialTick) {
        // Cleared first so that any early return below leaves dessiner refusing every model until
        // the next commencer that gets through.
        actif = false;
        // la maquette passe par le meme chemin que le client : l'apercu doit
        // montrer ce qu'on installe
        Tuning t = ApercuTuning.tuning(engin, Tuning.de(engin));
        if (!t.compose()) return;
        String nom = engin.profil().nom();
        AtlasTuning.Donnees d = AtlasTuning.donnees(nom);
        if (d == null) return;
        if (livree == null) livree = d.origine();
        // The count rises once for each engin that has atlas data. It is handed to the atlas
        // texture and drives the upkeep below.
        image += 1;
        ResourceLocation tex = AtlasTuning.texture(nom, livree, t, image);
        if (tex == null) return;

        Finitions.preparer();

        actif = true;
        tuning = t;
        donnees = d;
        texture = tex;
        // Compared with spriteDe in dessiner. The slash means it can never equal the "" returned
        // for a model with no quads.
        sprite = d.atlas() + "/" + livree;
        ClientLevel niveau = Minecraft.m_91087_().f_91073_;
        // With no level loaded, jour is 1, so sky light counts in full.
        jour = niveau == null ? 1f : niveau.m_104805_(partialTick);

        // Every 600th count the atlas is asked to tidy up, with 1200 as the second argument.
        if (image % 600 == 0) AtlasTuning.entretenir(image, 1200);
    }

    /** Fin de tour. */
    public static void finir() {
        actif = false;
    }

    /**
     * Rend le modele si c'est une piece tunee. False = la carrosserie normale prend le relais.
     * <p><b>Ce n'est pas au nom qu'on reconnait la piece mais a sa texture</b> :
     * seul un modele qui porte le sprite de la livree de cet engin est rendu
     * avec l'atlas.</p>
     */
    public static boolean dessiner(PoseStack.Pose pose, MultiBufferSource tampons, int lumiere, BakedModel modele) {
        if (!actif) return false;
        // A piece is recognised by the texture of its first quad, not by its name.
        if (!sprite.equals(spriteDe(modele))) return false;
        // The cache is keyed by model instance, and weak keys let entries go once a reload drops
        // the model. Conversion runs once per model, with the donnees of the engin drawn at that
        // moment, so its zones stay fixed afterwards.
        Piece p = PIECES.get(modele);
        if (p == null) {
            p = convertir(modele);
            PIECES.put(modele, p);
        }
        VertexConsumer vc = tampons.m_6299_(DECOUPE.apply(texture));
        for (BakedQuad q : p.faces()) {
            vc.putBulkData(pose, q, 1f, 1f, 1f, 1f, lumiere, OverlayTexture.f_118083_, false);
        }
        // Reflets go on top of the base quads, in their own buffers.
        reflets(pose, tampons, lumiere, p);
        return true;
    }

    /**
     * L'image d'un modele, purement pour dire s'il a droit a l'atlas :
     * le sprite du premier quadrangle, ou "" si le modele n'en a aucun.
     */
    private static String spriteDe(BakedModel modele) {
        // These are the same arguments as in convertir, so the quad checked here is also the first
        // one converted.
        List<BakedQuad> q = modele.getQuads(null, null,
                RandomSource.m_216335_(0L), ModelData.EMPTY, RenderType.m_110463_());
        return q.isEmpty() ? "" : q.get(0).m_173410_().m_245424_().m_246162_().m_135815_();
    }

    // ---------- les reflets ----------

    /**
     * Les reflets des finitions, dessines par-dessus la piece. Ils suivent le
     * modele : chaque sommet prend sa normale lissee, tournee avec la piece,
     * et lit la sphere de reflet selon l'orientation de la camera.
     */
    private static void reflets(PoseStack.Pose pose, MultiBufferSource tampons,
                                int lumiere, Piece p) {
        // nuit : on eteint au ciel noir, et on l'eteint parce que sa lumiere
        // baisse.
        float lieu = Math.max(LightTexture.m_109883_(lumiere) / 15f,
                              (LightTexture.m_109894_(lumiere) / 15f) * jour);
        // lieu is the larger light channel over 15, with the second one scaled by jour. Channels 3
        // and 15 with jour 0.4 give max(0.2, 0.4) = 0.4. Below 0.02 nothing is drawn.
        if (lieu <= 0.02f) return;

        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        // le pinceau vient de la camera : l'objet n'avance jamais d'un pouce
        Vector3f gauche = new Vector3f(camera.m_252775_());
        Vector3f haut = new Vector3f(camera.m_253028_());
        Vector3f regard = new Vector3f(camera.m_253058_());

        // These arrays are indexed by zone, so donnees.zone must return an index below this size,
        // or -1.
        int nz = Tuning.ZONES.size();
        ResourceLocation[] spheres = new ResourceLocation[nz];
        float[][] teintes = new float[nz][];
        // la nacre se regarde du cote : on la garde a part
        float[][] nacres = new float[nz][];
        for (int z = 0; z < nz; z++) {
            Tuning.Couche c = tuning.peinture().get(Tuning.ZONES.get(z));
            // A zone with no paint, or whose finish has no sphere, stays null and its faces are
            // skipped.
            if (c == null || Finitions.sphere(c.finition()) == null) continue;
            spheres[z] = Finitions.sphere(c.finition());
            float f = Finitions.force(c.finition()) * lieu;
            float[] couleur = vive(c.rgb());
            // le metallise prend la teinte de la peinture ; les autres reflets restent neutres
            teintes[z] = switch (c.finition()) {
                // Metallise keeps at least 45% of the strength on every channel: a vive channel of
                // 0 gives 0.45f, and a channel of 1 gives f.
                case METALLISE -> new float[]{f * (0.45f + 0.55f * couleur[0]),
                                              f * (0.45f + 0.55f * couleur[1]),
                                              f * (0.45f + 0.55f * couleur[2])};
                default -> new float[]{f, f, f};
            };
            if (c.finition() == Tuning.Finition.NACRE) nacres[z] = nacre(c.rgb());
        }

        Vector3f n = new Vector3f();

        for (int i = 0; i < p.faces().size(); i++) {
            int z = p.zones()[i];
            // -1 marks faces that were converted without atlas data.
            if (z < 0 || spheres[z] == null) continue;
            // Asked for each face: asking for another sphere's render type ends the batch of the
            // one before, so a consumer kept from an earlier face may no longer be building.
            VertexConsumer vc = tampons.m_6299_(RenderType.m_110488_(spheres[z]));

            int[] v = p.faces().get(i).m_111303_();
            for (int k = 0; k < 4; k++) {
                // Vertex data is read as 8 ints per corner, with position at 0 to 2 and UV at 4
                // and 5.
                int o = k * 8;
                // Smoothed normals are stored as 3 floats per corner, 12 per face.
                int on = (i * 4 + k) * 3;
                // la normale lissee, dans le repere de la piece
                pose.m_252943_().transform(p.normales()[on], p.normales()[on + 1],
                        p.normales()[on + 2], n);
                // Renormalised so that a scaled pose does not shift the sphere lookup.
                n.normalize();

                // cote pour la largeur, dessus pour la hauteur
                float droite = -n.dot(gauche);
                float dessus = n.dot(haut);
                // la marge fait l'arrondi : sans elle deux pans se touchent et
                // la couture crie
                float mu = 0.5f + 0.49f * droite;
                float mv = 0.5f - 0.49f * dessus;

                float r = teintes[z][0], g = teintes[z][1], b = teintes[z][2];
                if (nacres[z] != null) {
                    // rase is 0 when facing the camera and 1 at grazing angles, then squared. A
                    // dot of 0.5 gives 0.25, so the nacre colour weighs a quarter.
                    float rase = 1f - Math.abs(n.dot(regard));
                    rase *= rase;
                    r *= 1f + (nacres[z][0] - 1f) * rase;
                    g *= 1f + (nacres[z][1] - 1f) * rase;
                    b *= 1f + (nacres[z][2] - 1f) * rase;
                }

                // Light is fixed at full, because dimming already comes through lieu in the
                // colour. Channels above 1 are clamped, since nacre reaches 1.4.
                vc.m_252986_(pose.m_252922_(),
                                Float.intBitsToFloat(v[o]),
                                Float.intBitsToFloat(v[o + 1]),
                                Float.intBitsToFloat(v[o + 2]))
                        .m_85950_(Math.min(1f, r), Math.min(1f, g), Math.min(1f, b), 1f)
                        .m_7421_(mu, mv)
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(0xF000F0)
                        .m_252939_(pose.m_252943_(), p.normales()[on], p.normales()[on + 1],
                                p.normales()[on + 2])
                        .m_5752_();
            }
        }
    }

    /** La teinte la plus vive de la couleur : eclat et couleur a part. */
    private static float[] vive(int rgb) {
        float r = ((rgb >> 16) & 0xff) / 255f;
        float g = ((rgb >> 8) & 0xff) / 255f;
        float b = (rgb & 0xff) / 255f;
        // The brightest channel becomes 1, and the 0.05 floor keeps black from dividing by zero.
        // 0x804000 gives 1, 0.5, 0.
        float m = Math.max(0.05f, Math.max(r, Math.max(g, b)));
        return new float[]{r / m, g / m, b / m};
    }

    /** La nacre, decalee de teinte depuis la couleur. */
    private static float[] nacre(int rgb) {
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
        // The hue moves by 0.17 of the circle, and HSBtoRGB wraps hues past 1. Saturation and
        // brightness are fixed, so only the source hue carries over.
        int autre = Color.HSBtoRGB(hsb[0] + 0.17f, 0.55f, 1f);
        // Scaled by 1.4 so that grazing angles can push past the base tint before the clamp.
        return new float[]{((autre >> 16) & 0xff) / 255f * 1.4f,
                           ((autre >> 8) & 0xff) / 255f * 1.4f,
                           (autre & 0xff) / 255f * 1.4f};
    }

    // ---------- la conversion d'un modele ----------

    /**
     * Le modele en quadrangles, avec la zone et les normales lissees.
     * <p>Les UV sont ramenees de l'atlas des blocs au sprite de chaque
     * quadrangle ; la zone se lit au centre de ces UV.</p>
     */
    private static Piece convertir(BakedModel modele) {
        List<BakedQuad> origine = modele.getQuads(null, null,
                RandomSource.m_216335_(0L), ModelData.EMPTY, RenderType.m_110463_());
        List<BakedQuad> faces = new ArrayList<>(origine.size());
        int[] zones = new int[origine.size()];
        float[] fn = new float[origine.size() * 3];

        for (int i = 0; i < origine.size(); i++) {
            BakedQuad q = origine.get(i);
            TextureAtlasSprite s = q.m_173410_();
            // Copied so that the model's own quad keeps its atlas UVs.
            int[] v = q.m_111303_().clone();
            float su = 0, sv = 0;
            for (int k = 0; k < 4; k++) {
                int o = k * 8;
                // UVs are rescaled to the sprite: with u0 at 0.25 and u1 at 0.5, an atlas U of
                // 0.375 becomes 0.5.
                float u = (Float.intBitsToFloat(v[o + 4]) - s.m_118409_())
                        / (s.m_118410_() - s.m_118409_());
                float w = (Float.intBitsToFloat(v[o + 5]) - s.m_118411_())
                        / (s.m_118412_() - s.m_118411_());
                v[o + 4] = Float.floatToRawIntBits(u);
                v[o + 5] = Float.floatToRawIntBits(w);
                su += u;
                sv += w;
            }
            faces.add(new BakedQuad(v, q.m_111305_(), q.m_111306_(), s, q.m_111307_()));
            // The zone is read at the mean UV times cote, so a mean of 0.5 with cote 64 reads cell
            // 32. Without donnees the zone is -1.
            zones[i] = donnees == null
                    ? -1
                    : donnees.zone((int) (su / 4 * donnees.cote()),
                                   (int) (sv / 4 * donnees.cote()));
            float[] n = normaleDeFace(v);
            System.arraycopy(n, 0, fn, i * 3, 3);
        }
        return new Piece(faces, zones, lisser(faces, fn));
    }

    private static float[] normaleDeFace(int[] v) {
        float[] p = new float[12];
        for (int k = 0; k < 4; k++)
            for (int c = 0; c < 3; c++)
                p[k * 3 + c] = Float.intBitsToFloat(v[k * 8 + c]);
        // Cross product of the diagonals, corner 2 minus 0 and corner 3 minus 1. A degenerate quad
        // gets a normal pointing straight up.
        float ax = p[6] - p[0], ay = p[7] - p[1], az = p[8] - p[2];
        float bx = p[9] - p[3], by = p[10] - p[4], bz = p[11] - p[5];
        float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
        float l = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        return l < 1e-12f ? new float[]{0, 1, 0} : new float[]{nx / l, ny / l, nz / l};
    }

    /** La normale lissee de chaque coin : les pans voisins se sentent ronds. */
    private static float[] lisser(List<BakedQuad> faces, float[] fn) {
        // Faces are grouped by shared corner position, as rounded by cle.
        Map<Long, List<Integer>> parPoint = new HashMap<>();
        for (int i = 0; i < faces.size(); i++) {
            int[] v = faces.get(i).m_111303_();
            for (int k = 0; k < 4; k++)
                parPoint.computeIfAbsent(cle(v, k), c -> new ArrayList<>()).add(i);
        }
        float[] sortie = new float[faces.size() * 12];
        for (int i = 0; i < faces.size(); i++) {
            int[] v = faces.get(i).m_111303_();
            for (int k = 0; k < 4; k++) {
                float x = 0, y = 0, z = 0;
                for (int j : parPoint.get(cle(v, k))) {
                    float d = fn[i * 3] * fn[j * 3] + fn[i * 3 + 1] * fn[j * 3 + 1]
                            + fn[i * 3 + 2] * fn[j * 3 + 2];
                    // 0.64 is the cosine of about 50 degrees. A face always counts itself, but
                    // opposite normals can cancel out, hence the fallback to the face normal.
                    if (d > 0.64f) { // au-dela de l'arete vive, on trace droit
                        x += fn[j * 3];
                        y += fn[j * 3 + 1];
                        z += fn[j * 3 + 2];
                    }
                }
                float l = (float) Math.sqrt(x * x + y * y + z * z);
                int o = (i * 4 + k) * 3;
                sortie[o] = l < 1e-9f ? fn[i * 3] : x / l;
                sortie[o + 1] = l < 1e-9f ? fn[i * 3 + 1] : y / l;
                sortie[o + 2] = l < 1e-9f ? fn[i * 3 + 2] : z / l;
            }
        }
        return sortie;
    }

    /** La position d'un sommet, arrondie et tassee dans un long. */
    private static long cle(int[] v, int k) {
        // Positions are rounded to 1/4096, so 0.5 becomes 2048. Each axis keeps 21 bits, so only
        // values within plus or minus 256 units get distinct keys.
        long x = Math.round(Float.intBitsToFloat(v[k * 8]) * 4096.0);
        long y = Math.round(Float.intBitsToFloat(v[k * 8 + 1]) * 4096.0);
        long z = Math.round(Float.intBitsToFloat(v[k * 8 + 2]) * 4096.0);
        return (x & 0x1FFFFFL) << 42 | (y & 0x1FFFFFL) << 21 | (z & 0x1FFFFFL);
    }

    // ---------- le type de rendu ----------

    private abstract static class Types extends RenderType {
        /**
         * Abstract with a private constructor, so it is never instantiated. It only places decoupe
         * inside the RenderType hierarchy.
         */
        private Types() {
            super("", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 0, false, false,
                    () -> {}, () -> {});
        }

        static RenderType decoupe(ResourceLocation texture) {
            // One render type per texture, with a buffer size of 262144.
            return RenderType.m_173215_("moretransport_bike_tuning",
                    DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 262144, true, false,
                    RenderType.CompositeState.m_110628_()
                            .m_110671_(RenderStateShard.f_110152_)
                            .m_173292_(RenderStateShard.f_173107_)
                            .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                            .m_110691_(true));
        }
    }
}
