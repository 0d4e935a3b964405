package com.evvalia.tuning;

import com.morecubic.port1201.Objets;

import java.util.List;

import net.minecraft.world.item.DyeColor;

/**
 * Mélange de colorants en une couleur RVB : moyenne sans pondération, ramenée
 * à l'éclat moyen des colorants.
 */
public final class Melange {

	private Melange() {}

	/** RVB d'un mélange, {@code 0xFFFFFF} sans colorant. */
	public static int couleur(List<DyeColor> colorants) {
		if (colorants.isEmpty()) return 0xFFFFFF;
		int r = 0, g = 0, b = 0;
		int eclat = 0;
		for (DyeColor c : colorants) {
			int rgb = Objets.getTextureDiffuseColor(c);
			int cr = (rgb >> 16) & 0xFF, cg = (rgb >> 8) & 0xFF, cb = rgb & 0xFF;
			eclat += Math.max(cr, Math.max(cg, cb));
			r += cr; g += cg; b += cb;
		}
		int n = colorants.size();
		// Integer division truncates each average.
		r /= n; g /= n; b /= n;
		// Ramène la composante la plus forte à l'éclat moyen des colorants.
		float moyen = (float) eclat / n;
		float max = Math.max(r, Math.max(g, b));
		// For averages (100, 50, 0) and a mean brightness of 200, the maximum of 100 scales them
		// to (200, 100, 0). A black average (max 0) is returned unscaled.
		if (max > 0) { r = (int) (r * moyen / max); g = (int) (g * moyen / max); b = (int) (b * moyen / max); }
		return (r << 16) | (g << 8) | b;
	}
}
