// Stand-in for the menu screen registry (Minecraft 1.20.1 / Forge 47): screen factories by menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> ECRANS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> fabrique) {
        ECRANS.put(type, fabrique);
    }

    /** The screen registered for this menu's type, opened on the client; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> boolean ouvrir(MenuType<?> type, M menu, Minecraft jeu, Component titre) {
        ScreenConstructor<M, ?> f = (ScreenConstructor<M, ?>) ECRANS.get(type);
        // Silent here, whereas Minecraft logs a warning when a menu type has no screen.
        if (f == null) return false;
        jeu.f_91074_.f_36096_ = menu;
        jeu.m_91152_(f.create(menu, jeu.f_91074_.m_150109_(), titre));
        return true;
    }

    @FunctionalInterface
    // U is bounded by Screen only: with MenuAccess in the bound too, javac cannot type the implicit lambdas callers pass.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory sac, Component titre);
    }
}
