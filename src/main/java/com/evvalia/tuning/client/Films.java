/*
 * Computes a brightness factor for each texture pixel from the pattern name and the pixel's
 * integer coordinates, then multiplies each colour channel by it. The patterns share two helpers:
 * hasard, an integer hash giving a fixed 0..1 value per grid point, and bruit, which smoothly
 * blends hasard values over a grid. No state is kept, so the same inputs always give the same
 * colour.
 */
package com.evvalia.tuning.client;

/** Motifs des films, tracés pixel par pixel dans l'atlas de l'engin : carbone,
 *  camouflage, hexagones, brossé. Purs et déterministes : la carte composée
 *  est gardée en cache. */
final class Films {
    private Films() {}

    /** La couleur (0xRRGGBB) d'un pixel peint sous son film ; sans film ou
     *  pour un film inconnu, la couleur telle quelle. */
    static int appliquer(String film, int rgb, int x, int y) {
        // Film names must match exactly; any other name yields 1, which leaves the colour
        // unchanged.
        float f = switch (film) {
            case "carbone" -> carbone(x, y);
            case "camouflage" -> camouflage(x, y);
            case "hexagones" -> hexagones(x, y);
            case "brosse" -> brosse(x, y);
            default -> 1f;
        };
        // When the factor is exactly 1, rgb is returned as given, including any bits above the low
        // 24, which the recomposition below would drop.
        if (f == 1f) return rgb;
        // Each of red, green and blue is shifted down, scaled through canal, and shifted back into
        // place.
        return canal(rgb >> 16, f) << 16 | canal(rgb >> 8, f) << 8 | canal(rgb, f);
    }

    private static int canal(int c, float f) {
        // Masks to 8 bits, scales and rounds, and caps at 255 because factors above 1 occur. For
        // example, 250 × 1.05 = 262.5 becomes 255.
        return Math.min(255, Math.round((c & 0xFF) * f));
    }

    /** Sergé sombre : brins de 4 pixels, croisés d'une case à l'autre, clairs en leur milieu. */
    private static float carbone(int x, int y) {
        // The 4 x 4 cells alternate like a checkerboard: an even sum of cell indices uses base
        // 0.55 with strands across y, and an odd sum uses base 0.42 with strands across x.
        boolean trame = ((x >> 2) + (y >> 2) & 1) == 0;
        // Position across the strand: 0 and 3 at its edges, 1.5 in the middle.
        int travers = trame ? y & 3 : x & 3;
        // Integer positions never reach 1.5, so the bonus is 0.08 at travers 1 or 2 and 0 at the
        // edges 0 and 3. This gives 0.55..0.63 on even cells and 0.42..0.50 on odd ones.
        return (trame ? 0.55f : 0.42f) + 0.08f * (1.5f - Math.abs(travers - 1.5f));
    }

    /** Taches en trois tons de la couleur, d'un bruit à deux échelles. */
    private static float camouflage(int x, int y) {
        // Coarse noise on a 12-pixel grid weighted 0.65 is added to fine noise on a 5-pixel grid
        // weighted 0.35, the second read at shifted coordinates. The sum stays within 0..1.
        float n = bruit(x, y, 12) * 0.65f + bruit(x + 57, y + 31, 5) * 0.35f;
        // Three bands: below 0.42 the colour is darkened to 0.55, from 0.42 to 0.6 to 0.78, and
        // above that it is kept.
        return n < 0.42f ? 0.55f : n < 0.6f ? 0.78f : 1f;
    }

    /** Alvéoles : rangées de centres en quinconce (8 px de pas, 7 px entre rangées),
     *  un trait sombre là où deux alvéoles se touchent. */
    private static float hexagones(int x, int y) {
        float px = x + 0.5f, py = y + 0.5f;
        float d1 = Float.MAX_VALUE, d2 = Float.MAX_VALUE;
        // Rows are 7 px tall. Testing the row above and below, with three columns each, reaches
        // the nearest centres even at row and column edges.
        int rang = Math.floorDiv(y, 7);
        for (int r = rang - 1; r <= rang + 1; r++) {
            // Odd rows shift their centres by half the 8-pixel pitch. floorMod keeps the
            // alternation for negative rows too: r = -1 gives a shift of 4.
            float cy = r * 7f + 3.5f, decale = Math.floorMod(r, 2) * 4f;
            int colonne = (int) Math.floor((px - decale) / 8f);
            for (int c = colonne - 1; c <= colonne + 1; c++) {
                // The centre of column c in row r sits at x = 8c + 4 + decale, y = 7r + 3.5,
                // measured against the pixel's middle (px, py).
                float d = (float) Math.hypot(px - (c * 8f + 4f + decale), py - cy);
                // Keeps the smallest and second-smallest distances among the nine candidate
                // centres.
                if (d < d1) { d2 = d1; d1 = d; } else if (d < d2) d2 = d;
            }
        }
        // The gap between the two nearest centres is small only on the border between cells.
        return d2 - d1 < 1.2f ? 0.6f : 1.05f - 0.025f * d1;
    }

    /** Métal brossé : des stries horizontales, chacune de son éclat, un peu tremblé. */
    private static float brosse(int x, int y) {
        // Each row y gets one fixed brightness from hasard(0, y). The noise term, read with y
        // stretched 16 times, shifts a little along the row, giving a range of about 0.85 to 1.07.
        return 0.88f + 0.16f * hasard(0, y) + 0.06f * (bruit(x, y * 16, 9) - 0.5f);
    }

    /** Bruit de valeurs lissé, de 0 à 1, sur une grille de {@code pas} pixels. */
    private static float bruit(int x, int y, int pas) {
        int cx = Math.floorDiv(x, pas), cy = Math.floorDiv(y, pas);
        // fx and fy are the 0..1 fractions within the cell. floorDiv keeps negative coordinates in
        // the right cell: x = -1 with pas 12 gives cell -1 and fx 11/12.
        float fx = (x - cx * pas) / (float) pas, fy = (y - cy * pas) / (float) pas;
        // The 3f² - 2f³ easing flattens the blend at cell corners, so the grid does not show as
        // creases.
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        // Bilinear blend: haut runs along the top edge of the cell, bas along the bottom, and the
        // return mixes the two by fy.
        float haut = hasard(cx, cy) + (hasard(cx + 1, cy) - hasard(cx, cy)) * fx;
        float bas = hasard(cx, cy + 1) + (hasard(cx + 1, cy + 1) - hasard(cx, cy + 1)) * fx;
        return haut + (bas - haut) * fy;
    }

    /** Valeur fixe de 0 à 1 pour une position entière (même hachage que les paillettes). */
    private static float hasard(int x, int y) {
        int h = x * 73856093 ^ y * 19349663;
        h ^= h >>> 13; h *= 0x5BD1E995;
        h ^= h >>> 15;
        // Keeps the low 16 bits and divides by 65535, so both 0 and 1 can occur.
        return (h & 0xFFFF) / 65535f;
    }
}
