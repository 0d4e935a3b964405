// Stand-in for Forge's ModList (Minecraft 1.20.1 / Forge 47): the mods the launcher loaded.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    /**
     * Forge offers no such call; the loader builds its list.
     */
    public void add(ModContainer mod) { mods.put(mod.getModId(), mod); }
    public void remove(String modId) { mods.remove(modId); }
    public boolean isLoaded(String modId) { return mods.containsKey(modId); }
}
