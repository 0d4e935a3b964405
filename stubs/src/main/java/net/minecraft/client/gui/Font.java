// Stand-in for the font (Minecraft 1.20.1 / Forge 47): every character 6 pixels wide, 9 high; draws nothing, notes the texts drawn in the world.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final int LARGEUR = 6;

    public int m_92895_(String texte) { return texte.length() * LARGEUR; }
    public int m_92852_(Component texte) { return m_92895_(texte.getString()); }
    public int m_92724_(FormattedCharSequence texte) { return m_92895_(texte.texte()); }

    /** The longest start of the text that fits in the width. */
    public String m_92834_(String texte, int largeur) { return texte.substring(0, Math.min(texte.length(), Math.max(0, largeur / LARGEUR))); }

    /** The text cut into lines that fit the width, at spaces where possible. */
    public List<FormattedCharSequence> m_92923_(Component texte, int largeur) {
        List<FormattedCharSequence> lignes = new ArrayList<>();
        int max = Math.max(1, largeur / LARGEUR);
        String reste = texte.getString();
        while (reste.length() > max) {
            int coupe = reste.lastIndexOf(' ', max);
            if (coupe <= 0) coupe = max;
            String ligne = reste.substring(0, coupe);
            lignes.add(() -> ligne);
            reste = reste.substring(coupe).stripLeading();
        }
        String fin = reste;
        lignes.add(() -> fin);
        return lignes;
    }

    public int m_271703_(String texte, float x, float y, int couleur, boolean ombre, Matrix4f matrice, MultiBufferSource tampons,
                         DisplayMode mode, int fond, int lumiere) {
        // Draws nothing: the string is only noted in the buffer source's list, and only when one
        // is passed.
        if (tampons instanceof MultiBufferSource.BufferSource b) b.textes.add(texte);
        return (int) x + m_92895_(texte);
    }

    public enum DisplayMode { POLYGON_OFFSET }
}
