// Stand-in for MappedRegistry (Minecraft 1.20.1 / Forge 47): entries in registration order, and tags.
package net.minecraft.core;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final ResourceLocation defaut;
    private final Map<ResourceLocation, T> parId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> parValeur = new IdentityHashMap<>();
    /** Tag contents by tag id, filled when data loads. */
    public final Map<ResourceLocation, Set<T>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaut) {
        this.key = key;
        this.defaut = defaut;
    }

    /**
     * Never frozen, so registering works at any time; the game's registry throws once frozen.
     */
    public T register(ResourceLocation id, T value) {
        if (parId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        parId.put(id, value);
        parValeur.put(value, id);
        return value;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public T m_7745_(ResourceLocation id) {
        T t = id == null ? null : parId.get(id);
        return t != null || defaut == null ? t : parId.get(defaut);
    }
    @Override public ResourceLocation m_7981_(T value) {
        ResourceLocation id = parValeur.get(value);
        return id != null || defaut == null ? id : defaut;
    }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(parId.keySet()); }
    @Override public Set<T> tag(TagKey<T> tag) { return tags.getOrDefault(tag.location(), Set.of()); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(parId.values()).iterator(); }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
