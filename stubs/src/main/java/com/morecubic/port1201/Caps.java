// Replacement for com.morecubic.port1201: capability look-ups through the registered providers, written from its callers.
package com.morecubic.port1201;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class Caps {
    /** Providers by (capability, block / entity type / item). */
    private static final Map<List<Object>, List<Object>> PROVIDERS = new ConcurrentHashMap<>();

    static void add(Object cap, Object key, Object provider) {
        PROVIDERS.computeIfAbsent(List.of(cap, key), k -> new CopyOnWriteArrayList<>()).add(provider);
    }

    @SuppressWarnings("unchecked")
    private static <P> List<P> providers(Object cap, Object key) {
        return (List<P>) PROVIDERS.getOrDefault(List.of(cap, key), List.of());
    }

    /** The first non-null answer of the providers registered for the block at pos. */
    @Nullable
    public static <T, C> T get(Level level, BlockCapability<T, C> cap, BlockPos pos, @Nullable C context) {
        BlockState state = level.m_8055_(pos);
        BlockEntity be = level.m_7702_(pos);
        for (RegisterCapabilitiesEvent.BlockProvider<T, C> p : Caps.<RegisterCapabilitiesEvent.BlockProvider<T, C>>providers(cap, state.m_60734_())) {
            T t = p.getCapability(level, pos, state, be, context);
            if (t != null) return t;
        }
        return null;
    }

    @Nullable
    public static <T> T get(ItemStack stack, ItemCapability<T, Void> cap) {
        if (stack.m_41619_()) return null;
        for (RegisterCapabilitiesEvent.Provider<ItemStack, Void, T> p : Caps.<RegisterCapabilitiesEvent.Provider<ItemStack, Void, T>>providers(cap, stack.m_41720_())) {
            T t = p.getCapability(stack, null);
            if (t != null) return t;
        }
        return null;
    }

    @Nullable
    public static <T, C> T get(Entity entity, EntityCapability<T, C> cap, @Nullable C context) {
        for (RegisterCapabilitiesEvent.Provider<Entity, C, T> p : Caps.<RegisterCapabilitiesEvent.Provider<Entity, C, T>>providers(cap, entity.m_6095_())) {
            T t = p.getCapability(entity, context);
            if (t != null) return t;
        }
        return null;
    }
}
