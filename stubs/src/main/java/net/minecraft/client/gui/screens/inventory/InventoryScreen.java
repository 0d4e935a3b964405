// Stand-in for the player's inventory screen (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public InventoryScreen(Player joueur) { super(joueur.f_36096_, joueur.m_150109_(), joueur.m_150109_().m_5446_()); }
    /**
     * Draws no panel or player figure, unlike the game's.
     */
    @Override protected void m_7286_(GuiGraphics g, float partiel, int sourisX, int sourisY) {}
}
