// Stand-in for Registry (Minecraft 1.20.1 / Forge 47).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The entry under this id, or the registry's default entry (null when it has none). */
    @Nullable T m_7745_(@Nullable ResourceLocation id);

    @Nullable ResourceLocation m_7981_(T value);

    Set<ResourceLocation> keySet();

    /** Members of a loaded tag (empty when the tag is unknown). */
    Set<T> tag(TagKey<T> tag);

    default Codec<T> m_194605_() {
        return ResourceLocation.f_135803_.flatXmap(
                id -> keySet().contains(id) ? DataResult.success(m_7745_(id)) : DataResult.error(() -> "Unknown registry key in " + key().location() + ": " + id),
                v -> { ResourceLocation id = m_7981_(v); return id != null ? DataResult.success(id) : DataResult.error(() -> "Unknown registry element " + v); });
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, new ResourceLocation(id), value);
    }
}
