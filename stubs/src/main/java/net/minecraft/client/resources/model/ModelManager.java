// Stand-in for the model manager (Minecraft 1.20.1 / Forge 47): bakes the asked JSON models (elements, textures, parents).
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The missing model here draws nothing, where the game's draws a textured cube; getModel also
 * records every asked name, which the game does not.
 */
public class ModelManager {
    /** Drawn for any model that was not asked or could not be read: no quads. */
    public final BakedModel missing = (etat, cote, hasard, donnees, type) -> List.of();
    private final Map<ResourceLocation, BakedModel> modeles = new HashMap<>();

    /** The models asked for in the frame being drawn, in order. */
    public final List<ResourceLocation> demandes = new ArrayList<>();

    public BakedModel getModel(ResourceLocation nom) {
        demandes.add(nom);
        return modeles.getOrDefault(nom, missing);
    }

    /** Bakes each asked model from assets/<ns>/models/<path>.json; absent ones stay missing. */
    public void bake(ResourceManager ressources, Collection<ResourceLocation> noms) {
        // Only the names passed in are baked, and each call drops earlier models; the game bakes
        // its models on resource reload.
        modeles.clear();
        for (ResourceLocation nom : noms) {
            JsonObject json = lire(ressources, nom);
            if (json == null) continue;
            Map<String, String> textures = new HashMap<>();
            JsonArray elements = null;
            // Parents give textures the child does not name, and elements when the child has none.
            for (int n = 0; json != null && n < 16; n++) {
                if (json.has("textures"))
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("textures").entrySet())
                        textures.putIfAbsent(e.getKey(), e.getValue().getAsString());
                if (elements == null && json.has("elements")) elements = json.getAsJsonArray("elements");
                json = json.has("parent") ? lire(ressources, new ResourceLocation(json.get("parent").getAsString())) : null;
            }
            modeles.put(nom, cuire(elements == null ? new JsonArray() : elements, textures));
        }
    }

    private static JsonObject lire(ResourceManager ressources, ResourceLocation nom) {
        Optional<Resource> r = ressources.m_213713_(new ResourceLocation(nom.m_135827_(), "models/" + nom.m_135815_() + ".json"));
        if (r.isEmpty()) return null;
        try (Reader lecteur = r.get().m_215508_()) {
            return JsonParser.parseReader(lecteur).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    // Corners of each face in a 0..1 box, wound so that (c2 - c0) x (c3 - c1) points outward.
    private static final Map<String, int[][]> COINS = Map.of(
            "down", new int[][]{{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}},
            "up", new int[][]{{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            "north", new int[][]{{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}},
            "south", new int[][]{{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}},
            "west", new int[][]{{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}},
            "east", new int[][]{{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}});
    private static final Map<String, int[]> NORMALES = Map.of("down", new int[]{0, -1, 0}, "up", new int[]{0, 1, 0},
            "north", new int[]{0, 0, -1}, "south", new int[]{0, 0, 1}, "west", new int[]{-1, 0, 0}, "east", new int[]{1, 0, 0});

    private static BakedModel cuire(JsonArray elements, Map<String, String> textures) {
        List<BakedQuad> libres = new ArrayList<>();
        Map<Direction, List<BakedQuad>> parCote = new EnumMap<>(Direction.class);
        for (JsonElement el : elements) {
            JsonObject e = el.getAsJsonObject();
            // Element rotation, face rotation and the shade flag are ignored here (shade is always
            // true), while the game applies them when baking.
            float[] de = vecteur(e.getAsJsonArray("from")), a = vecteur(e.getAsJsonArray("to"));
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject("faces").entrySet()) {
                String nomFace = f.getKey();
                JsonObject face = f.getValue().getAsJsonObject();
                int[][] coins = COINS.get(nomFace);
                if (coins == null) continue;
                float[] uv = face.has("uv") ? vecteur(face.getAsJsonArray("uv")) : uvParDefaut(nomFace, de, a);
                float[][] uvs = {{uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}, {uv[2], uv[1]}};
                int[] n = NORMALES.get(nomFace);
                int normale = (n[0] * 127 & 0xFF) | (n[1] * 127 & 0xFF) << 8 | (n[2] * 127 & 0xFF) << 16;
                int[] v = new int[32];
                for (int k = 0; k < 4; k++) {
                    for (int c = 0; c < 3; c++) v[k * 8 + c] = Float.floatToRawIntBits((coins[k][c] == 0 ? de[c] : a[c]) / 16f);
                    v[k * 8 + 3] = -1;
                    v[k * 8 + 4] = Float.floatToRawIntBits(uvs[k][0] / 16f);
                    v[k * 8 + 5] = Float.floatToRawIntBits(uvs[k][1] / 16f);
                    v[k * 8 + 7] = normale;
                }
                Direction dir = direction(nomFace);
                String tex = texture(face.has("texture") ? face.get("texture").getAsString() : "#missingno", textures);
                BakedQuad q = new BakedQuad(v, face.has("tintindex") ? face.get("tintindex").getAsInt() : -1, dir,
                        new TextureAtlasSprite(TextureAtlas.f_118259_, new ResourceLocation(tex)), true);
                if (face.has("cullface")) parCote.computeIfAbsent(direction(face.get("cullface").getAsString()), d -> new ArrayList<>()).add(q);
                else libres.add(q);
            }
        }
        return (etat, cote, hasard, donnees, type) -> cote == null ? libres : parCote.getOrDefault(cote, List.of());
    }

    /**
     * Up, south and west match the game's default UVs; for down, north and east the game takes 16
     * minus the coordinates, which this does not.
     */
    private static float[] uvParDefaut(String face, float[] de, float[] a) {
        return switch (face) {
            case "up", "down" -> new float[]{de[0], de[2], a[0], a[2]};
            case "north", "south" -> new float[]{de[0], 16 - a[1], a[0], 16 - de[1]};
            default -> new float[]{de[2], 16 - a[1], a[2], 16 - de[1]};
        };
    }

    private static String texture(String ref, Map<String, String> textures) {
        for (int n = 0; ref.startsWith("#") && n < 16; n++) ref = textures.getOrDefault(ref.substring(1), "missingno");
        return ref.startsWith("#") ? "missingno" : ref;
    }

    private static Direction direction(String nom) {
        for (Direction d : Direction.values()) if (d.name().equalsIgnoreCase(nom)) return d;
        return null;
    }

    private static float[] vecteur(JsonArray t) {
        float[] v = new float[t.size()];
        for (int i = 0; i < v.length; i++) v[i] = t.get(i).getAsFloat();
        return v;
    }
}
