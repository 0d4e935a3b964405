// Stand-in for a container screen (Minecraft 1.20.1 / Forge 47): panel, labels, slot clicks through the game mode.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97729_ = 6;
    protected int f_97731_ = f_97727_ - 94;
    protected int f_97735_, f_97736_;
    protected final T f_97732_;
    private final Component inventaire;

    protected AbstractContainerScreen(T menu, Inventory sac, Component titre) {
        super(titre);
        f_97732_ = menu;
        inventaire = sac.m_5446_();
    }

    @Override
    protected void init() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics g, float partiel, int sourisX, int sourisY);

    /** Labels, in panel coordinates: the title and the inventory's name. */
    protected void m_280003_(GuiGraphics g, int sourisX, int sourisY) {
        g.m_280614_(f_96547_, f_96539_, 8, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, inventaire, 8, f_97731_, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int sourisX, int sourisY, float partiel) {
        // Only the background and labels are drawn here; the game's container screen also draws
        // slots, their items and the carried stack.
        m_7286_(g, partiel, sourisX, sourisY);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(g, sourisX, sourisY);
        g.m_280168_().m_85849_();
    }

    /** The hovered slot's item tooltip. */
    protected void m_280072_(GuiGraphics g, int sourisX, int sourisY) {
        Slot s = caseSous(sourisX, sourisY);
        if (s != null && s.m_6657_()) g.m_280666_(f_96547_, s.m_7993_().getTooltipLines(f_96541_.f_91074_, TooltipFlag.NORMAL), sourisX, sourisY);
    }

    protected boolean m_6774_(int x, int y, int l, int h, double sourisX, double sourisY) {
        double px = sourisX - f_97735_, py = sourisY - f_97736_;
        return px >= x - 1 && px < x + l + 1 && py >= y - 1 && py < y + h + 1;
    }

    private Slot caseSous(double x, double y) {
        for (Slot s : f_97732_.f_38839_) if (m_6774_(s.f_40220_, s.f_40221_, 16, 16, x, y)) return s;
        return null;
    }

    /** A click on a slot goes to the server through the game mode. */
    @Override
    public boolean m_6375_(double x, double y, int bouton) {
        Slot s = caseSous(x, y);
        if (s == null || f_96541_ == null || f_96541_.f_91072_ == null) return false;
        // Every click goes out as a plain pickup here; the game's screen also handles shift
        // quick-moves, drags and throws.
        f_96541_.f_91072_.clickSlot(f_97732_.f_38840_, f_97732_.f_38839_.indexOf(s), bouton);
        return true;
    }
}
