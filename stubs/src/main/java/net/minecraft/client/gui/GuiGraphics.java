// Stand-in for GUI drawing (Minecraft 1.20.1 / Forge 47): draws nothing, records the text and tooltips shown.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource tampons;
    /** Every text and tooltip line drawn through this object, in order. */
    public final List<String> textes = new ArrayList<>();

    /**
     * The game argument is ignored.
     */
    public GuiGraphics(Minecraft jeu, MultiBufferSource.BufferSource tampons) { this.tampons = tampons; }

    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource bufferSource() { return tampons; }
    /**
     * Empty here; Minecraft's flush ends the pending batch in its buffer source.
     */
    public void flush() {}

    /**
     * These drawing calls have empty bodies here, whereas Minecraft draws textures, fills,
     * gradients and items through them.
     */
    public void m_280218_(ResourceLocation image, int x, int y, int u, int v, int l, int h) {}
    public void m_280163_(ResourceLocation image, int x, int y, float u, float v, int l, int h, int imageL, int imageH) {}
    public void m_280411_(ResourceLocation image, int x, int y, int l, int h, float u, float v, int ul, int vh, int imageL, int imageH) {}
    public void m_280246_(float r, float g, float b, float a) {}
    public void m_280509_(int x0, int y0, int x1, int y1, int couleur) {}
    public void m_285944_(RenderType type, int x0, int y0, int x1, int y1, int couleur) {}
    public void m_280024_(int x0, int y0, int x1, int y1, int haut, int bas) {}
    public void m_280637_(int x, int y, int l, int h, int couleur) {}
    public void m_280588_(int x0, int y0, int x1, int y1) {}
    public void m_280618_() {}
    public void m_280480_(ItemStack pile, int x, int y) {}
    public void m_280203_(ItemStack pile, int x, int y) {}

    public int m_280614_(Font police, Component texte, int x, int y, int couleur, boolean ombre) { textes.add(texte.getString()); return x + police.m_92852_(texte); }
    public int m_280056_(Font police, String texte, int x, int y, int couleur, boolean ombre) { textes.add(texte); return x + police.m_92895_(texte); }
    public int m_280649_(Font police, FormattedCharSequence texte, int x, int y, int couleur, boolean ombre) {
        textes.add(texte.texte()); return x + police.m_92724_(texte);
    }
    /**
     * Noted as one entry, not split into the wrapped lines Minecraft draws.
     */
    public void m_280554_(Font police, Component texte, int x, int y, int largeur, int couleur) { textes.add(texte.getString()); }
    public void m_280557_(Font police, Component texte, int x, int y) { textes.add(texte.getString()); }
    public void m_280666_(Font police, List<Component> lignes, int x, int y) { lignes.forEach(l -> textes.add(l.getString())); }
}
