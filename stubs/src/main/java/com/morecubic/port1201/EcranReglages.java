// Replacement for com.morecubic.port1201: a mod's config screen, written from its callers.
package com.morecubic.port1201;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;

public final class EcranReglages {
    /** Gives the mod a config screen listing its boolean settings as ON/OFF rows, then Done. */
    public static void inscrire(ModContainer mod) {
        mod.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new Ecran(parent, mod)));
    }

    static final class Ecran extends Screen {
        private static final int HAUT = 40, PAS = 24;
        private final Screen parent;
        private final ModContainer mod;
        /** Choices shown, applied and saved on Done. */
        private final Map<ForgeConfigSpec.ConfigValue<Boolean>, Boolean> choix = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        Ecran(Screen parent, ModContainer mod) {
            super(Component.m_237115_(mod.getModId() + ".configuration.title"));
            this.parent = parent;
            this.mod = mod;
            for (ModConfig c : mod.configs)
                for (ForgeConfigSpec.ConfigValue<?> v : c.getSpec().getValues())
                    if (v.get() instanceof Boolean b) choix.put((ForgeConfigSpec.ConfigValue<Boolean>) v, b);
        }

        private List<ForgeConfigSpec.ConfigValue<Boolean>> lignes() {
            return new ArrayList<>(choix.keySet());
        }

        /** Row under the point: a setting's index, its count for Done, or -1. */
        private int rang(double x, double y) {
            int i = (int) Math.floor((y - HAUT) / PAS);
            return Math.abs(x - width / 2.0) <= 100 && i >= 0 && i <= choix.size() ? i : -1;
        }

        @Override
        public void m_88315_(GuiGraphics g, int sourisX, int sourisY, float partiel) {
            g.m_280614_(f_96547_, f_96539_, width / 2 - 100, HAUT - 20, 0xFFFFFF, true);
            List<ForgeConfigSpec.ConfigValue<Boolean>> l = lignes();
            for (int i = 0; i < l.size(); i++) {
                ForgeConfigSpec.ConfigValue<Boolean> v = l.get(i);
                g.m_280614_(f_96547_, Component.m_237110_("options.generic_value", Component.m_237115_(v.getTranslationKey()),
                        Component.m_237115_(choix.get(v) ? "options.on" : "options.off")), width / 2 - 100, HAUT + i * PAS, 0xFFFFFF, true);
            }
            g.m_280614_(f_96547_, Component.m_237115_("gui.done"), width / 2 - 100, HAUT + l.size() * PAS, 0xFFFFFF, true);
            int r = rang(sourisX, sourisY);
            if (r >= 0 && r < l.size() && !l.get(r).getComment().isEmpty())
                g.m_280666_(f_96547_, l.get(r).getComment().lines().map(s -> (Component) Component.m_237113_(s)).toList(), sourisX, sourisY);
        }

        @Override
        public boolean m_6375_(double x, double y, int bouton) {
            int r = rang(x, y);
            if (r < 0) return false;
            if (r < choix.size()) {
                choix.computeIfPresent(lignes().get(r), (v, b) -> !b);
            } else {
                choix.forEach(ForgeConfigSpec.ConfigValue::set);
                mod.configs.forEach(c -> c.getSpec().save());
                f_96541_.m_91152_(parent);
            }
            return true;
        }
    }
}
