// Stand-in for Forge's ModContainer (Minecraft 1.20.1 / Forge 47): a mod's id, its event bus, configs and extension points.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus bus = IEventBus.create();
    public final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public String getModId() { return modId; }
    public IEventBus getEventBus() { return bus; }

    public void addConfig(ModConfig config) { configs.add(config); }

    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<? extends T> extension) { extensions.put(point, extension); }

    @SuppressWarnings("unchecked")
    public <T> java.util.Optional<T> getCustomExtension(Class<T> point) {
        return java.util.Optional.ofNullable(extensions.get(point)).map(s -> (T) s.get());
    }
}
