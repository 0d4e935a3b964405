// Stand-in for TagKey (Minecraft 1.20.1 / Forge 47).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the value is in this tag as loaded from the data on the classpath. */
    @SuppressWarnings("unchecked")
    public boolean contains(T value) {
        Registry<T> r = (Registry<T>) BuiltInRegistries.REGISTRY.m_7745_(registry.location());
        return r != null && r.tag(this).contains(value);
    }
}
