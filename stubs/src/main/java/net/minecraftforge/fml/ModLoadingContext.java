// Stand-in for Forge's ModLoadingContext (Minecraft 1.20.1 / Forge 47): the container of the mod being constructed.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() { return active; }
    public void setActiveContainer(ModContainer container) { active = container; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        active.addConfig(new ModConfig(type, spec, active.getModId() + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml"));
    }
}
