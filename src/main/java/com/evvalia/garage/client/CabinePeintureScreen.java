/*
 * Draws the paint booth's container screen entirely from filled rectangles rather than a texture.
 * The background pass paints a bevelled panel and a 2×8 grid of dye slots, with a colour swatch on
 * each filled slot. It then adds the player's inventory and hotbar, plus an energy gauge only when
 * Machines.courantRequis() is true. The label pass writes a ready or needs-power message.
 */
package com.evvalia.garage.client;

import com.morecubic.port1201.Objets;
import com.morecubic.port1201.RegisterMenuScreensEvent;
import com.evvalia.garage.CabinePeintureBlockEntity;
import com.evvalia.garage.CabinePeintureMenu;
import com.evvalia.garage.Machines;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Écran de la cabine de peinture : grille des 16 teintes, inventaire du joueur
 * et, si le courant est requis, jauge d'énergie.
 */
public class CabinePeintureScreen extends AbstractContainerScreen<CabinePeintureMenu> {

    public CabinePeintureScreen(CabinePeintureMenu menu, Inventory sac, Component titre) {
        super(menu, sac, titre);
        // Panel height; the background pass uses f_97727_ for every vertical edge of the frame.
        this.f_97727_ = 166;
        this.f_97731_ = 73;
    }

    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(Machines.CABINE_MENU.get(),
                (menu, sac, titre) -> new CabinePeintureScreen(menu, sac, titre));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partiel, int sourisX, int sourisY) {
        // Black outer frame, grey body, then white top and left edges and dark grey bottom and
        // right edges give a raised bevel; later fills paint over earlier ones, so the order
        // matters.
        int x = f_97735_, y = f_97736_;
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, 0xFFC6C6C6);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 2, y + 2, 0xFFFFFFFF);
        g.m_280509_(x + 1, y + 1, x + 2, y + f_97727_ - 2, 0xFFFFFFFF);
        g.m_280509_(x + 2, y + f_97727_ - 2, x + f_97726_ - 1, y + f_97727_ - 1, 0xFF555555);
        g.m_280509_(x + f_97726_ - 2, y + 2, x + f_97726_ - 1, y + f_97727_ - 1, 0xFF555555);

        // Grille des 16 teintes, pastille de couleur sur les cases remplies
        for (int i = 0; i < 16; i++) {
            // Eight slots per row, 18 pixels apart: i = 9 gives column 1, row 1, so cx = x + 25
            // and cy = y + RANG_Y + 17.
            int cx = x + 7 + (i % 8) * 18;
            int cy = y + CabinePeintureMenu.RANG_Y - 1 + (i / 8) * 18;
            caseVide(g, cx, cy);
            // The swatch is an 8-pixel square inset by 5, coloured from the dye whose id equals
            // the slot index; OR-ing 0xFF000000 forces it opaque.
            if (f_97732_.m_38853_(i).m_6657_())
                g.m_280509_(cx + 5, cy + 5, cx + 13, cy + 13,
                        0xFF000000 | Objets.getTextureDiffuseColor(DyeColor.m_41053_(i)));
        }
        // Sac du joueur + raccourcis
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++)
            caseVide(g, x + 7 + c * 18, y + CabinePeintureMenu.POCHES_Y - 1 + r * 18);
        // The hotbar sits 58 pixels below the first inventory row: 54 for the three rows plus a
        // 4-pixel gap.
        for (int c = 0; c < 9; c++) caseVide(g, x + 7 + c * 18, y + CabinePeintureMenu.POCHES_Y + 57);

        // Jauge d'énergie
        if (Machines.courantRequis()) {
            int bx = x + 156, by = y + CabinePeintureMenu.RANG_Y - 1;
            // The gauge is full at 20000 and capped there; 5000 energy gives part 0.25, so h =
            // round(8.5) = 9 pixels, filled upward from the bottom edge at by + 35.
            float part = Math.min(1f, f_97732_.energie() / 20000.0f);
            g.m_280509_(bx, by, bx + 12, by + 36, 0xFF373737);
            g.m_280509_(bx + 1, by + 1, bx + 11, by + 35, 0xFF1A1A1A);
            int h = Math.round(34 * part);
            g.m_280509_(bx + 1, by + 35 - h, bx + 11, by + 35, 0xFFD8402A);
        }
    }

    private static void caseVide(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 18, y + 18, 0xFF8B8B8B);
        g.m_280509_(x, y, x + 17, y + 1, 0xFF373737);
        g.m_280509_(x, y, x + 1, y + 17, 0xFF373737);
        g.m_280509_(x + 1, y + 17, x + 18, y + 18, 0xFFFFFFFF);
        g.m_280509_(x + 17, y + 1, x + 18, y + 18, 0xFFFFFFFF);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int sourisX, int sourisY) {
        super.m_280003_(g, sourisX, sourisY);
        // Prête sans courant requis, ou avec au moins 2000 d'énergie.
        boolean prete = !Machines.courantRequis() || f_97732_.energie() >= CabinePeintureBlockEntity.COUT;
        // Green text when ready, red otherwise, drawn at (8, 62) relative to the panel without
        // shadow.
        Component etat = Component.m_237115_(prete
                ? "gui.moretransport_bike.cabine.prete" : "gui.moretransport_bike.cabine.courant");
        g.m_280614_(this.f_96547_, etat, 8, 62, prete ? 0x2E6B1F : 0xA8281E, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        super.m_88315_(g, sourisX, sourisY, partiel);
        // Runs after the superclass render, so whatever it draws lands on top of the slots and
        // items.
        this.m_280072_(g, sourisX, sourisY);
    }
}
