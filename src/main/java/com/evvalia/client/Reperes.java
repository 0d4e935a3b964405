/*
 * Reads the marker data of a profile from a JSON resource and answers brightness queries on its
 * ignition curves. de looks up a cache keyed by profile name and calls lire only on the first
 * request for that name. lire parses the headlight, screen, key and suspension data. A missing or
 * unreadable file is cached as empty, so it is not read again until oublier clears the cache.
 * eclat turns each segment's points into a piecewise linear brightness curve.
 */
package com.evvalia.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.evvalia.entity.Profil;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.phys.Vec3;

/**
 * Repères d'un profil, lus depuis {@code reperes/<nom>.json} :
 *  - {@code phares} — points des phares,
 *  - {@code allumage} — une courbe PAR SEGMENT : des points (temps, éclat),
 *    interpolés linéairement,
 *  - {@code ecran} — points de l'écran (facultatif),
 *  - {@code cle} — barillet : position + normale (facultatif),
 *  - {@code suspension} — définition de la suspension (facultative).
 */
public record Reperes(Vec3[] phares, float[][][] allumage, Vec3[] ecran,
                      Vec3 cle, Vec3 sensCle, Suspension.Definition suspension) {

    private static final Map<String, Optional<Reperes>> LUS = new HashMap<>();

    public static Reperes de(Profil profil) {
        // Returns null when the resource is absent or failed to parse.
        return LUS.computeIfAbsent(profil.nom(), Reperes::lire).orElse(null);
    }

    public static void oublier() {
        LUS.clear();
    }

    private static Optional<Reperes> lire(String nom) {
        ResourceLocation adresse = new ResourceLocation("moretransport_bike", "reperes/" + nom + ".json");
        Optional<Resource> ressource =
                Minecraft.m_91087_().m_91098_().m_213713_(adresse);
        if (ressource.isEmpty()) {
            return Optional.empty();
        }
        try (Reader lecteur = ressource.get().m_215508_()) {
            JsonObject json = JsonParser.parseReader(lecteur).getAsJsonObject();
            // Without "allumage" there are no segments, so eclat returns 1 for every segment.
            JsonArray crans = json.has("allumage") ? json.getAsJsonArray("allumage") : new JsonArray();
            float[][][] allumage = new float[crans.size()][][];
            for (int i = 0; i < allumage.length; i++) {
                JsonArray cles = crans.get(i).getAsJsonArray();
                allumage[i] = new float[cles.size()][];
                for (int k = 0; k < cles.size(); k++) {
                    JsonArray paire = cles.get(k).getAsJsonArray();
                    // Each point is [time, brightness]; extra elements are ignored, and fewer than
                    // two throws, which discards the whole file.
                    allumage[i][k] = new float[]{paire.get(0).getAsFloat(), paire.get(1).getAsFloat()};
                }
            }
            // Missing "phares" gives an empty array, while a missing "ecran" or "cle" leaves null.
            // "cle" needs both "position" and "normale", or the parse fails.
            return Optional.of(new Reperes(
                    points(json.has("phares") ? json.getAsJsonArray("phares") : new JsonArray()),
                    allumage,
                    json.has("ecran") ? points(json.getAsJsonArray("ecran")) : null,
                    json.has("cle") ? point(json.getAsJsonObject("cle").getAsJsonArray("position")) : null,
                    json.has("cle") ? point(json.getAsJsonObject("cle").getAsJsonArray("normale")) : null,
                    // La suspension est facultative : absente, elle reste nulle.
                    json.has("suspension") ? Suspension.Definition.lire(json.getAsJsonObject("suspension")) : null));
        } catch (Exception erreur) {
            // Any failure, from malformed JSON to a short array, is logged and cached as empty.
            LogUtils.getLogger().error("Reperes illisibles : {}", adresse, erreur);
            return Optional.empty();
        }
    }

    private static Vec3[] points(JsonArray liste) {
        Vec3[] resultat = new Vec3[liste.size()];
        for (int i = 0; i < resultat.length; i++) {
            resultat[i] = point(liste.get(i).getAsJsonArray());
        }
        return resultat;
    }

    static Vec3 point(JsonArray xyz) {
        return new Vec3(xyz.get(0).getAsDouble(), xyz.get(1).getAsDouble(), xyz.get(2).getAsDouble());
    }

    /** Éclat d'un segment au temps donné, par interpolation entre les points posés. */
    public float eclat(int segment, float t) {
        // Segments beyond the defined curves are lit at full brightness.
        if (segment >= allumage.length) {
            return 1f;
        }
        float[][] cles = allumage[segment];
        // With no points, or before the first point's time, the segment is dark.
        if (cles.length == 0 || t < cles[0][0]) {
            return 0f;
        }
        for (int k = 1; k < cles.length; k++) {
            if (t < cles[k][0]) {
                // Points are taken as sorted by time. With points (0,0) and (2,1) and t = 0.5,
                // fraction = 0.5 / 2 = 0.25, giving brightness 0.25. The 0.001 floor avoids
                // dividing by zero when two points share a time.
                float fraction = (t - cles[k - 1][0]) / Math.max(0.001f, cles[k][0] - cles[k - 1][0]);
                return cles[k - 1][1] + (cles[k][1] - cles[k - 1][1]) * fraction;
            }
        }
        // At or after the last point's time, its brightness holds.
        return cles[cles.length - 1][1];
    }
}
