// Replacement for com.morecubic.port1201: a typed item data component, kept in the stack's NBT under its id, written from its callers.
package com.morecubic.port1201;

import com.mojang.serialization.Codec;
import net.minecraft.network.FriendlyByteBuf;

public final class DataComponentType<T> {
    final Codec<T> codec;
    /** The NBT key: the registered id, bound when the component registry fills. */
    String id;

    DataComponentType(Codec<T> codec, String id) {
        this.codec = codec;
        this.id = id;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static final class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** The stack's whole tag reaches the client here, so the network codec is not needed. */
        public Builder<T> networkSynchronized(StreamCodec<? super FriendlyByteBuf, T> codec) {
            return this;
        }

        public DataComponentType<T> build() {
            if (codec == null) throw new IllegalStateException("A component needs a persistent codec");
            return new DataComponentType<>(codec, null);
        }
    }
}
