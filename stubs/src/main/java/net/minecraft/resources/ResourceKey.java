// Stand-in for ResourceKey (Minecraft 1.20.1 / Forge 47).
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    static final ResourceLocation RACINE = new ResourceLocation("root");

    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation name) { return new ResourceKey<>(RACINE, name); }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation name) {
        return new ResourceKey<>(registry.location(), name);
    }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
