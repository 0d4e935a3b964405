package com.evvalia.tuning.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.evvalia.tuning.Tuning;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/** Finitions de peinture : grain, paillettes et les deux sphères de réflexion
 *  (matcap), générées au premier usage. */
final class Finitions {
    private Finitions() {}

    static final ResourceLocation NET = new ResourceLocation("moretransport_bike", "tuning/matcap_net");
    static final ResourceLocation DOUX = new ResourceLocation("moretransport_bike", "tuning/matcap_doux");
    private static boolean prets;

    /** Facteur de luminosité d'une finition ; x et y ne servent pas. */
    static float grain(Tuning.Finition f, int x, int y) {
        return switch (f) {
            case MAT -> 0.90F;       // assombrit
            case NACRE -> 1.03F;     // éclaircit un peu
            default -> 1.00F;        // métallisé, brillant : inchangé
        };
    }

    /** Paillette du métallisé en (x, y) : de 8 à 16,8 sur environ 4,5 % des
     *  positions, 0 ailleurs et pour toute autre finition. */
    static float paillette(Tuning.Finition f, int x, int y) {
        if (f != Tuning.Finition.METALLISE) return 0;
        // Fixed integer hash of the position, so a given pixel sparkles the same way on every
        // frame.
        int h = x * 73856093 ^ y * 19349663;   // hachage fixe de la position
        h ^= h >>> 13; h *= 0x5BD1E995;
        h ^= h >>> 15;
        // floorMod keeps n in 0..999 even when the hash is negative.
        int n = Math.floorMod(h, 1000);
        // 45 of 1000 values pass (about 4.5 %). n = 0 gives 8.0 and n = 44 gives 8.0 + 8.8 = 16.8.
        return n < 45 ? 8.0F + n * 0.2F : 0.0F;
    }

    /** Crée les deux sphères une seule fois, au premier usage. */
    static void preparer() {
        // The flag is set before the textures are registered, so only the first call ever
        // registers them.
        if (prets) return;
        prets = true;
        TextureManager moteur = Minecraft.m_91087_().m_91097_();
        moteur.m_118495_(NET, new DynamicTexture(sphere(true)));
        moteur.m_118495_(DOUX, new DynamicTexture(sphere(false)));
    }

    /** Trace une sphère de réflexion en niveaux de gris : l'environnement (ciel,
     *  bande d'horizon, effet Fresnel) et le reflet d'une lampe, serré pour la
     *  version nette, large pour la douce. */
    private static NativeImage sphere(boolean net) {
        final int cote = 128;
        var img = new NativeImage(cote, cote, false);
        // Direction de la lampe, normalisée.
        double lx = -0.5, ly = 0.72, lz = 0.48;
        double ln = Math.sqrt(lx * lx + ly * ly + lz * lz);
        lx /= ln; ly /= ln; lz /= ln;
        for (int py = 0; py < cote; py++) {
            for (int px = 0; px < cote; px++) {
                // Pixel centres are mapped onto -1..1. With 128 pixels, px = 0 gives 0.5 / 64 - 1
                // ≈ -0.992.
                double x = (px + 0.5) / (cote / 2.0) - 1.0;   // -1 à gauche
                double y = 1.0 - (py + 0.5) / (cote / 2.0);   // +1 vers le haut
                double r2 = x * x + y * y;
                // Corner pixels take the rim value (z = 0) instead of a square root of a negative
                // number.
                if (r2 > 1.0) {                // hors du disque : ramené sur le bord
                    double r = Math.sqrt(r2);
                    x /= r; y /= r; r2 = 1.0;
                }
                // max(0, …) absorbs rounding when r2 lands a hair above 1.
                double z = Math.sqrt(Math.max(0, 1 - r2));
                // Reflection of the view axis (0, 0, 1) about the normal (x, y, z): r = 2z·n − (0,
                // 0, 1).
                double rx = 2 * z * x, ry = 2 * z * y, rz = 2 * z * z - 1;
                double ciel = ry > 0 ? 0.30 + 0.40 * Math.sqrt(ry) : 0.05 + 0.04 * (1 + ry);
                // Bande claire autour de l'horizon.
                double horizon = Math.exp(-(ry / 0.07) * (ry / 0.07)) * 0.35;
                // L'environnement se reflète davantage vers les bords.
                double fresnel = 0.18 + 0.82 * Math.pow(1 - z, 3);
                double env = (ciel + horizon) * fresnel * (net ? 1.0 : 0.7);
                double d = Math.max(0, rx * lx + ry * ly + rz * lz);
                // Net : reflet de lampe serré et fort ; doux : reflet large.
                double lampe = net ? Math.pow(d, 140) * 1.6 + Math.pow(d, 18) * 0.18
                                   : Math.pow(d, 10) * 0.55;
                // Clamped to 1 before scaling, so g stays within 0..255. For example, 0.5 gives
                // 128.
                int g = (int) Math.round(Math.min(1, env + lampe) * 255);
                // All three channels are equal, so the channel order of the image does not matter.
                img.m_84988_(px, py, 0xFF000000 | g << 16 | g << 8 | g);
            }
        }
        return img;
    }

    /** Sphère de réflexion d'une finition, {@code null} pour le mat. */
    static ResourceLocation sphere(Tuning.Finition f) {
        // Callers must handle null for MAT.
        return switch (f) {
            case MAT -> null;
            case METALLISE -> DOUX;
            default -> NET;
        };
    }

    /** Poids de la réflexion, de 0 à 1. */
    static float force(Tuning.Finition f) {
        // No default branch: a new Finition constant stops compilation here until it is given a
        // weight.
        return switch (f) {
            case MAT -> 0.0F;
            case NACRE -> 0.80F;
            case METALLISE -> 0.85F;
            case BRILLANT -> 0.75F;
        };
    }
}
