// Replacement for com.morecubic.port1201: network codecs over FriendlyByteBuf, written from its callers.
package com.morecubic.port1201;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    public static final StreamCodec<FriendlyByteBuf, UUID> UUID_CODEC = StreamCodec.of(FriendlyByteBuf::m_130077_, FriendlyByteBuf::m_130259_);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
    public static final StreamCodec<FriendlyByteBuf, ResourceLocation> RESOURCE_LOCATION =
            StreamCodec.of(FriendlyByteBuf::m_130085_, FriendlyByteBuf::m_130281_);
    public static final StreamCodec<FriendlyByteBuf, ItemStack> ITEM_STACK = StreamCodec.of(FriendlyByteBuf::m_130055_, FriendlyByteBuf::m_130267_);

    /** An entry of a built-in registry, sent by its id. */
    @SuppressWarnings("unchecked")
    public static <T> StreamCodec<FriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buf, v) -> buf.m_130085_(registre(key).m_7981_(v)), buf -> {
            ResourceLocation id = buf.m_130281_();
            if (!registre(key).keySet().contains(id)) throw new IllegalArgumentException("Unknown id " + id + " in " + key.location());
            return registre(key).m_7745_(id);
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> registre(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BuiltInRegistries.REGISTRY.m_7745_(key.location());
    }

    /** A count, then each element. */
    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, list) -> {
            buf.m_130130_(list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int n = buf.m_130242_();
            List<V> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) list.add(element.decode(buf));
            return list;
        });
    }
}
