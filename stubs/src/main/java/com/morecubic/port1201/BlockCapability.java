// Replacement for com.morecubic.port1201: a named capability looked up by block position, written from its callers.
package com.morecubic.port1201;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> PAR_NOM = new ConcurrentHashMap<>();
    final Class<T> type;

    private BlockCapability(Class<T> type) {
        this.type = type;
    }

    /** One instance per name: a second call with the same name gives the first one. */
    public static <T> BlockCapability<T, Void> createVoid(ResourceLocation name, Class<T> type) {
        return create(name, type);
    }

    @SuppressWarnings("unchecked")
    static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> type) {
        BlockCapability<?, ?> cap = PAR_NOM.computeIfAbsent(name, n -> new BlockCapability<>(type));
        if (cap.type != type) throw new IllegalArgumentException("Capability " + name + " exists with type " + cap.type.getName());
        return (BlockCapability<T, C>) cap;
    }
}
