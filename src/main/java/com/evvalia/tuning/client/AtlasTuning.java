package com.evvalia.tuning.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.evvalia.tuning.Tuning;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Compose les atlas des vehicules personnalises : livree de base, peinture par
 * zone, kit et teinte des vitres. Les cartes composees sont mises en cache par
 * empreinte et liberees quand elles ne servent plus.
 */
public final class AtlasTuning {

    private AtlasTuning() {}

    /** Une carte de zones lue, et ses kits deja lus. */
    record Donnees(String atlas, int cote, byte[] roles, byte[] grain, int[] zoneDuRole,
            String[] cles, JsonObject livrees, String origine, int[] vitre,
            Map<String, byte[]> kits) {

        /** Le canal de roles d'un kit, lu une fois. */
        byte[] kit(String nom) {
            // Read once per kit name. An unreadable kit is cached as an all-zero channel, so it
            // adds no role and its error is logged only once.
            return kits.computeIfAbsent(nom, n -> {
                try {
                    return AtlasTuning.canal(atlas + "/tuning_kit_" + n, cote);
                } catch (Exception e) {
                    LogUtils.getLogger().error("Tuning : kit {} illisible", n, e);
                    return new byte[cote * cote];
                }
            });
        }

        /** La couleur d'un role pour une livree, en RGB (gris par defaut). */
        int couleur(String livree, int role) {
            if (!livrees.has(livree) || role <= 0) {
                // Role 0 means no role. Roles start at 1 and index cles at role - 1.
                return 0x808080;
            }
            var c = livrees.getAsJsonObject(livree).getAsJsonArray(cles[role - 1]);
            // The livery holds [r, g, b]. For example, [255, 128, 0] packs to 0xFF8000.
            return c == null ? 0x808080
                    : c.get(0).getAsInt() << 16 | c.get(1).getAsInt() << 8 | c.get(2).getAsInt();
        }

        int role(int x, int y) {
            // The mask reads the byte as unsigned, giving roles from 0 to 255.
            return roles[y * cote + x] & 0xFF;
        }

        int zone(int x, int y) {
            int r = role(net.minecraft.util.Mth.m_14045_(x, 0, cote - 1),
                    net.minecraft.util.Mth.m_14045_(y, 0, cote - 1));
            // Coordinates are clamped to the edge. The result is -1 for no role, or for a role
            // that belongs to no zone.
            return r == 0 ? -1 : zoneDuRole[r - 1];
        }
    }

    private static final Map<String, Donnees> DONNEES = new HashMap<>();
    private static final Map<String, Compose> COMPOSES = new HashMap<>();
    /**
     * Counter for composite names. It is never reset, so a freed name is never handed out again.
     */
    private static int suivant;

    /** Une carte composee et le moment ou elle a servi pour la derniere fois. */
    private static final class Compose {
        final net.minecraft.resources.ResourceLocation texture;
        long vu;

        Compose(net.minecraft.resources.ResourceLocation texture) {
            this.texture = texture;
        }
    }

    /** Les donnees d'un vehicule, lues une fois (null si absentes ou illisibles). */
    static Donnees donnees(String engin) {
        // HashMap does not store a null from computeIfAbsent, so a missing or unreadable vehicle
        // is read again on each call.
        return DONNEES.computeIfAbsent(engin, AtlasTuning::charger);
    }

    private static Donnees charger(String engin) {
        var ressources = Minecraft.m_91087_().m_91098_();
        var json = ressources.m_213713_(new net.minecraft.resources.ResourceLocation(
                "moretransport_bike", "tuning/" + engin + ".json"));
        if (json.isEmpty()) {
            return null;
        }
        try (var in = json.get().m_215507_()) {
            var o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String atlas = o.get("atlas").getAsString();
            int cote = o.get("cote").getAsInt();
            var roles = o.getAsJsonArray("roles");
            // Entry r is for role r + 1. It stays -1 when no zone lists that role. A role listed
            // in several zones goes to the last one in ZONES order.
            int[] zoneDuRole = new int[roles.size()];
            java.util.Arrays.fill(zoneDuRole, -1);
            var zones = o.getAsJsonObject("zones");
            for (int z = 0; z < Tuning.ZONES.size(); z++) {
                var cles = zones.has(Tuning.ZONES.get(z)) ? zones.getAsJsonArray(Tuning.ZONES.get(z))
                        : new JsonArray();
                for (var cle : cles) {
                    for (int r = 0; r < roles.size(); r++) {
                        if (roles.get(r).getAsString().equals(cle.getAsString())) {
                            zoneDuRole[r] = z;
                        }
                    }
                }
            }
            byte[] role = canal(atlas + "/tuning_roles", cote);
            byte[] grain = canal(atlas + "/tuning_grain", cote);
            String[] cles = new String[roles.size()];
            for (int r = 0; r < cles.length; r++) {
                cles[r] = roles.get(r).getAsString();
            }
            int[] vitre = null;
            if (o.has("carreaux") && o.getAsJsonObject("carreaux").has("vitre")) {
                var v = o.getAsJsonObject("carreaux").getAsJsonArray("vitre");
                vitre = new int[]{v.get(0).getAsInt(), v.get(1).getAsInt()};
            }
            // The first entry of "ordre" is the origin livery.
            String origine = o.getAsJsonArray("ordre").get(0).getAsString();
            return new Donnees(atlas, cote, role, grain, zoneDuRole, cles,
                    o.getAsJsonObject("livrees"), origine, vitre, new HashMap<>());
        } catch (Exception e) {
            LogUtils.getLogger().error("Tuning : donnees de {} illisibles", engin, e);
            return null;
        }
    }

    /** Un canal (rouge) d'une image : un octet par pixel, ligne par ligne. */
    private static byte[] canal(String chemin, int cote) throws IOException {
        try (NativeImage img = lire(chemin)) {
            byte[] sortie = new byte[cote * cote];
            for (int y = 0; y < cote; y++) {
                for (int x = 0; x < cote; x++) {
                    // Only the low byte is kept, which is red in the image's ABGR layout. The
                    // image must be at least cote by cote.
                    sortie[y * cote + x] = (byte) (img.m_84985_(x, y) & 0xFF);
                }
            }
            return sortie;
        }
    }

    private static NativeImage lire(String chemin) throws IOException {
        var loc = new net.minecraft.resources.ResourceLocation("moretransport_bike", "textures/" + chemin + ".png");
        try (var in = Minecraft.m_91087_().m_91098_().m_215595_(loc)) {
            return NativeImage.m_85058_(in);
        }
    }

    /**
     * La carte composee d'une livree + habillage, ou null. Mise en cache, liee a
     * l'empreinte : elle n'est composee qu'une fois par combinaison.
     */
    static net.minecraft.resources.ResourceLocation texture(String engin, String livree, Tuning tuning,
            long maintenant) {
        // Only the livery and the atlas fingerprint select a composite. Tuning changes outside
        // that fingerprint reuse the same texture.
        String cle = engin + "|" + livree + "|" + tuning.empreinteAtlas();
        var c = COMPOSES.get(cle);
        if (c == null) {
            Donnees d = donnees(engin);
            if (d == null) {
                // A failure is not cached, so the next call tries again.
                return null;
            }
            NativeImage img;
            try {
                img = composer(d, livree, tuning);
            } catch (Exception e) {
                LogUtils.getLogger().error("Tuning : atlas de {} {} impossible", engin, livree, e);
                return null;
            }
            var loc = new net.minecraft.resources.ResourceLocation("moretransport_bike",
                    "tuning/compose_" + suivant++);
            Minecraft.m_91087_().m_91097_().m_118495_(loc, new DynamicTexture(img));
            c = new Compose(loc);
            COMPOSES.put(cle, c);
        }
        // Refreshed on every use so entretenir keeps textures that are still shown.
        c.vu = maintenant;
        return c.texture;
    }

    /** Libere les cartes composees qui n'ont pas servi depuis plus de delai. */
    static void entretenir(long maintenant, long delai) {
        var it = COMPOSES.values().iterator();
        while (it.hasNext()) {
            var c = it.next();
            // With a delay of 0, every composite not used at this exact moment is freed.
            if (maintenant - c.vu > delai) {
                Minecraft.m_91087_().m_91097_().m_118513_(c.texture);
                it.remove();
            }
        }
    }

    private static NativeImage composer(Donnees d, String livree, Tuning tuning) throws IOException {
        // Pixels with no painted zone and no kit role keep this base livery as it is.
        NativeImage img = lire(d.atlas() + "/" + livree);
        // La couche de peinture de chaque zone, lue une fois
        java.util.List<Tuning.Couche> parZone = new java.util.ArrayList<>();
        for (String zone : Tuning.ZONES) {
            parZone.add(tuning.peinture().get(zone));
        }
        // Le canal de roles du kit, s'il y en a un
        byte[] kit = tuning.habillage().kit().isEmpty() ? null : d.kit(tuning.habillage().kit());
        for (int y = 0; y < d.cote(); y++) {
            for (int x = 0; x < d.cote(); x++) {
                int i = y * d.cote() + x;
                int duKit = kit == null ? 0 : kit[i] & 0xFF;
                // Le role du kit l'emporte sur celui de l'atlas.
                int role = duKit != 0 ? duKit : d.role(x, y);
                int z = role == 0 ? -1 : d.zoneDuRole()[role - 1];
                Tuning.Couche c = z < 0 ? null : parZone.get(z);
                // Nothing to repaint here, so the livery pixel stays.
                if (c == null && duKit == 0) {
                    continue;
                }
                // A grain byte of 128 gives a factor of 1.0. A byte of 0 gives black, and 255
                // gives about 1.99.
                float grain = (d.grain()[i] & 0xFF) / 128f;
                int rgb;
                float g, p;
                if (c != null) {
                    // Le film et la finition de la zone peinte
                    rgb = Films.appliquer(c.film(), c.rgb(), x, y);
                    g = grain * Finitions.grain(c.finition(), x, y);
                    p = Finitions.paillette(c.finition(), x, y);
                } else {
                    // Sans peinture : la couleur de la livree pour ce role.
                    rgb = d.couleur(livree, role);
                    g = grain;
                    p = 0f;
                }
                // Brightening can exceed a byte. For example, 200 * 1.5 = 300 is clamped to 255.
                int r = (int) Math.min(255, ((rgb >> 16) & 0xFF) * g + p);
                int v = (int) Math.min(255, ((rgb >> 8) & 0xFF) * g + p);
                int b = (int) Math.min(255, (rgb & 0xFF) * g + p);
                // Pixel opaque, au format ABGR de l'image.
                img.m_84988_(x, y, 0xFF000000 | (b << 16) | (v << 8) | r);
            }
        }
        // Teinte des vitres : un carre de 64 pixels, seulement si une teinte est choisie (teinte >= 0).
        int teinte = tuning.habillage().vitre();
        // A negative tint means no tint was chosen. A vehicle without a "vitre" tile is never
        // tinted.
        if (teinte >= 0 && d.vitre() != null) {
            // Each channel is scaled by up to 1.10. A tint component of 0xFF turns 200 into 220.
            float tr = ((teinte >> 16) & 0xFF) / 255f * 1.10f;
            float tv = ((teinte >> 8) & 0xFF) / 255f * 1.10f;
            float tb = (teinte & 0xFF) / 255f * 1.10f;
            // The 64 by 64 square starts at the "vitre" coordinates and must lie inside the image.
            for (int y = d.vitre()[1]; y < d.vitre()[1] + 64; y++) {
                for (int x = d.vitre()[0]; x < d.vitre()[0] + 64; x++) {
                    int px = img.m_84985_(x, y);
                    int r = Math.min(255, (int) ((px & 0xFF) * tr));
                    int v = Math.min(255, (int) (((px >> 8) & 0xFF) * tv));
                    int b = Math.min(255, (int) (((px >> 16) & 0xFF) * tb));
                    img.m_84988_(x, y, 0xFF000000 | (b << 16) | (v << 8) | r);
                }
            }
        }
        return img;
    }

}
