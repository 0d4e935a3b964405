// Stand-in for a screen (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int width, height;

    protected Screen(Component titre) { f_96539_ = titre; }

    /** Called by the host when the screen is shown at this window size. */
    public void init(Minecraft jeu, int largeur, int hauteur) {
        f_96541_ = jeu;
        f_96547_ = jeu.font;
        width = largeur;
        height = hauteur;
        init();
    }

    protected void init() {}

    /**
     * Draws nothing here, unlike the game's Screen, which draws its widgets.
     */
    public void m_88315_(GuiGraphics g, int sourisX, int sourisY, float partiel) {}
    public boolean m_6375_(double x, double y, int bouton) { return false; }
    public boolean m_6050_(double x, double y, double defilement) { return false; }
    /** Called when the screen is replaced or closed. */
    public void m_7861_() {}
    public void tick() {}
}
