package com.evvalia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Outils de dessin pour les écrans GUI : un panneau "tôle" avec une vis à
 * chaque coin (FOND + VIS), les jauges / barres / flèches, et la grille de
 * 9-slicing qui les pose à n'importe quelle taille.
 */
public final class Panneau {
    private Panneau() {
    }

    private static ResourceLocation image(String chemin) {
        return new ResourceLocation("moretransport_bike", "textures/gui/panneau/" + chemin);
    }

    /** Tôle de fond, 256x256 à 9-sliciser. */
    public static final ResourceLocation FOND = image("base.png");
    /** Tête de vis, 7x7 : posée dans les coins du fond. */
    public static final ResourceLocation VIS = image("vis.png");
    /** Cadre de jauge : 5x5 à 9-sliciser. */
    public static final ResourceLocation JAUGE_CADRE = image("gauge/normal.png");
    /** Graduations de la grande jauge : 16x58. */
    public static final ResourceLocation JAUGE_GRANDE = image("gauge/standard.png");
    /** Graduations de la jauge moyenne : 16x46. */
    public static final ResourceLocation JAUGE_MOYENNE = image("gauge/small_med.png");
    /** Cadre de la barre du courant. */
    public static final ResourceLocation BARRE_CADRE = image("bar/base.png");
    /** Remplissage de la barre verticale du courant, 4x52. */
    public static final ResourceLocation BARRE_COURANT = image("bar/vertical_power.png");
    /** Flèche de progression, 32x24 : première rangée de 8 vide, deuxième pleine. */
    public static final ResourceLocation FLECHE = image("progress/right.png");
    /** Case d'inventaire 18x18. */
    public static final ResourceLocation CASE = image("slot/normal.png");
    /** Bouton : image 200x60, trois lignes de 20 de haut (la ligne dépend du survol). */
    public static final ResourceLocation BOUTON = image("button.png");

    /** Icône du bouton de vidange. */
    public static final ResourceLocation ICONE_VIDANGE = image("gas_mode_dump.png");

    /** Couleur des libellés sur fond gris. */
    public static final int TITRE = 0x404040;

    /** Pose la tôle, avec une vis à chacun des quatre coins. */
    public static void tole(GuiGraphics g, int x, int y, int largeur, int hauteur) {
        // The whole 256x256 image is the source zone. Its 4-pixel border keeps its size, and the
        // middle stretches to fill the panel.
        neuf(g, FOND, x, y, largeur, hauteur, 4, 4, 256, 256, 0, 0, 256, 256);
        // Screws are 7x7. The right column sits at largeur - 9 and the bottom row at hauteur - 9,
        // which leaves 2 pixels to those edges, the same margin as on the left and top.
        for (int[] coin : new int[][]{{2, 2}, {largeur - 9, 2}, {2, hauteur - 9}, {largeur - 9, hauteur - 9}}) {
            g.m_280163_(VIS, x + coin[0], y + coin[1], 0f, 0f, 7, 7, 7, 7);
        }
    }

    /** Pose une case d'inventaire (18x18). */
    public static void caseVide(GuiGraphics g, int x, int y) {
        g.m_280163_(CASE, x, y, 0f, 0f, 18, 18, 18, 18);
    }

    /**
     * Une jauge : le cadre, le liquide rempli du bas selon la quantité, puis
     * les graduations par-dessus le liquide.
     */
    public static void jauge(GuiGraphics g, int x, int y, boolean grande, int quantite, int capacite,
                             TextureAtlasSprite liquide,
                             int teinte) {
        int hauteur = grande ? 60 : 48;
        cadre(g, x, y, 18, hauteur);
        if (quantite > 0 && capacite > 0) {
            // Any stored quantity shows at least one pixel. For the large gauge there are 58 inner
            // rows: 1 of 16000 gives 0.004, which rounds to 0 and is raised to 1, while 8000 of
            // 16000 gives 29.
            int niveau = Math.max(1, Math.round(quantite / (float) capacite * (hauteur - 2)));
            // Capped at the inner height, so a quantity above capacity cannot overflow the frame.
            carreler(g, liquide, teinte, x + 1, y + 1, 16, hauteur - 2, Math.min(niveau, hauteur - 2));
        }
        // Les graduations, par-dessus le liquide.
        int graduations = grande ? 58 : 46;
        // Drawn after the liquid so the marks stay visible. The source heights 58 and 46 equal
        // hauteur - 2, so the marks are not stretched.
        g.m_280411_(grande ? JAUGE_GRANDE : JAUGE_MOYENNE, x + 1, y + 1, 16, hauteur - 2,
                0f, 0f, 16, graduations, 16, graduations);
    }

    /** Le cadre de jauge, nu. */
    public static void cadre(GuiGraphics g, int x, int y, int largeur, int hauteur) {
        neuf(g, JAUGE_CADRE, x, y, largeur, hauteur, 2, 2, 5, 5, 0, 0, 5, 5);
    }

    /**
     * Une flèche de progression, remplie de gauche à droite.
     * {@code part} va de 0 (vide) à 1 (pleine).
     */
    public static void fleche(GuiGraphics g, int x, int y, float part) {
        // The empty arrow comes first: the top row, v 0 to 8, over the full 32 width.
        g.m_280163_(FLECHE, x, y, 0f, 0f, 32, 8, 32, 24);
        // Clamped to 0..1, scaled to 32 pixels and truncated. So 0.5 gives 16, and anything below
        // 1/32 shows nothing.
        int rempli = (int) (Math.max(0f, Math.min(1f, part)) * 32f);
        if (rempli > 0) {
            // The full row at v 8 is cut to the filled width, not stretched.
            g.m_280163_(FLECHE, x, y, 0f, 8f, rempli, 8, 32, 24);
        }
    }

    /**
     * Une barre verticale dans son cadre, remplie du bas selon {@code part} (0..1).
     */
    public static void barreDeCourant(GuiGraphics g, int x, int y, float part) {
        neuf(g, BARRE_CADRE, x, y, 6, 54, 2, 2, 5, 5, 0, 0, 5, 5);
        // 52 is the 54-pixel frame minus one pixel on each side, so 0.25 gives 13 rows.
        int affiche = (int) (Math.max(0f, Math.min(1f, part)) * 52f);
        if (affiche > 0) {
            // The top edge moves up with the fill, so the bar grows from the inner bottom of the
            // frame. The source is the first affiche rows of the texture, copied 1:1.
            g.m_280411_(BARRE_COURANT, x + 1, y + 54 - 1 - affiche, 4, affiche,
                    0f, 0f, 4, affiche, 4, 52);
        }
    }

    /**
     * Un bouton carré 10x10 avec son icône. {@code survole} prend la ligne
     * suivante de l'image du bouton.
     */
    public static void bouton(GuiGraphics g, int x, int y, ResourceLocation icone, boolean survole) {
        // Row 1 (v 20) is the normal look and row 2 (v 40) the hovered one. Row 0 is never used
        // here.
        int v = (survole ? 2 : 1) * 20;
        // neuf caps the 20-pixel side border at half the width, 5, and the 4-pixel border stays.
        // The 10x10 button is therefore four 5x4 corners joined by left and right strips 2 rows
        // high, with nothing drawn between the corners horizontally.
        neuf(g, BOUTON, x, y, 10, 10, 20, 4, 200, 20, 0, v, 200, 60);
        g.m_280163_(icone, x, y, 0f, 0f, 10, 10, 10, 10);
    }

    /**
     * 9-slicing d'une zone de l'image : les coins gardent leur taille, les bords
     * et le milieu sont étirés à la taille voulue.
     */
    public static void neuf(GuiGraphics g, ResourceLocation image, int x, int y,
                             int largeur, int hauteur, int bordX, int bordY,
                             int zoneL, int zoneH, int u, int v, int imageL, int imageH) {
        // Corners shrink to half the target when it is smaller than two borders, so opposite
        // corners never overlap.
        int cx = Math.min(bordX, largeur / 2);
        int cy = Math.min(bordY, hauteur / 2);
        int milieuL = largeur - 2 * cx;
        int milieuH = hauteur - 2 * cy;
        // The source middle starts after the full border on each side, even when the drawn corners
        // were shrunk.
        int sourceL = zoneL - 2 * bordX;
        int sourceH = zoneH - 2 * bordY;

        // Corners are copied 1:1 from the outer edges of the zone.
        g.m_280411_(image, x, y, cx, cy, u, v, cx, cy, imageL, imageH);
        g.m_280411_(image, x + largeur - cx, y, cx, cy, u + zoneL - cx, v, cx, cy, imageL, imageH);
        g.m_280411_(image, x, y + hauteur - cy, cx, cy, u, v + zoneH - cy, cx, cy, imageL, imageH);
        g.m_280411_(image, x + largeur - cx, y + hauteur - cy, cx, cy, u + zoneL - cx, v + zoneH - cy, cx, cy, imageL, imageH);

        // Edges and centre are skipped when the corners already fill that axis, which avoids zero
        // or negative sizes.
        if (milieuL > 0) {
            // Top and bottom edges stretch sourceL source columns to milieuL.
            g.m_280411_(image, x + cx, y, milieuL, cy, u + bordX, v, sourceL, cy, imageL, imageH);
            g.m_280411_(image, x + cx, y + hauteur - cy, milieuL, cy, u + bordX, v + zoneH - cy, sourceL, cy, imageL, imageH);
        }
        if (milieuH > 0) {
            g.m_280411_(image, x, y + cy, cx, milieuH, u, v + bordY, cx, sourceH, imageL, imageH);
            g.m_280411_(image, x + largeur - cx, y + cy, cx, milieuH, u + zoneL - cx, v + bordY, cx, sourceH, imageL, imageH);
        }
        if (milieuL > 0 && milieuH > 0) {
            // The centre is stretched in both directions.
            g.m_280411_(image, x + cx, y + cy, milieuL, milieuH, u + bordX, v + bordY, sourceL, sourceH, imageL, imageH);
        }
    }

    /**
     * Remplit un rectangle avec un sprite carrelé par tuiles de 16x16,
     * du bas sur {@code niveau} pixels, teinté — le remplissage d'une jauge.
     */
    public static void carreler(GuiGraphics g, TextureAtlasSprite image, int teinte,
                                 int x, int y, int largeur, int hauteur, int niveau) {
        // The tint applies to RGB only. Alpha is forced to 1 whatever the top byte of teinte
        // holds.
        RenderSystem.setShaderColor(((teinte >> 16) & 0xFF) / 255f, ((teinte >> 8) & 0xFF) / 255f, (teinte & 0xFF) / 255f, 1f);
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, image.m_247685_());
        Matrix4f matrice = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder tampon = Tesselator.m_85913_().m_85915_();
        tampon.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        int bas = y + hauteur; // le remplissage part du bas
        // Rows of 16 are laid from the bottom up. The last row is shorter when niveau is not a
        // multiple of 16; for example, 58 gives 16, 16, 16 and 10.
        for (int dy = 0; dy < niveau; dy += 16) {
            int h = Math.min(16, niveau - dy);
            int haut = bas - dy - h;
            for (int dx = 0; dx < largeur; dx += 16) {
                // The last column is narrowed the same way when largeur is not a multiple of 16.
                int l = Math.min(16, largeur - dx);
                float u0 = image.m_118409_();
                float u1 = image.m_118367_(16f * l / 16f);
                // On RECADRE le haut du sprite : à hauteur réduite, on montre la
                // BASE de la texture, pas un écrasement de la tuile entière.
                float v0 = image.m_118393_(16f * (16 - h) / 16f);
                float v1 = image.m_118412_();
                int gauche = x + dx;
                // Quad corners go bottom-left, bottom-right, top-right, top-left, with v1 at the
                // bottom of the tile.
                tampon.m_252986_(matrice, gauche, haut + h, 0).m_7421_(u0, v1).m_5752_();
                tampon.m_252986_(matrice, gauche + l, haut + h, 0).m_7421_(u1, v1).m_5752_();
                tampon.m_252986_(matrice, gauche + l, haut, 0).m_7421_(u1, v0).m_5752_();
                tampon.m_252986_(matrice, gauche, haut, 0).m_7421_(u0, v0).m_5752_();
            }
        }
        // All tiles go out in a single draw.
        BufferUploader.m_231202_(tampon.m_231175_());
        RenderSystem.disableBlend();
        // The colour is reset here, otherwise later GUI draws would keep the tint.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }
}
