// Replacement for DataFixerUpper's MapCodec: a value read from and written into the fields of a map.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    public abstract <T> DataResult<Void> encode(A value, DynamicOps<T> ops, Map<String, T> output);

    public Codec<A> codec() { return Codec.ofMap(this); }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    /** One field; a null default makes it required. */
    static <A> MapCodec<A> champ(Codec<A> codec, String name, A defaut) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T t = input.get(name);
                if (t == null) return defaut != null ? DataResult.success(defaut) : DataResult.error(() -> "No key " + name + " in " + input.keySet());
                return codec.parse(ops, t);
            }

            public <T> DataResult<Void> encode(A value, DynamicOps<T> ops, Map<String, T> output) {
                // The field is always written, even when it equals the default, unlike
                // DataFixerUpper's optional fields, which leave such a value out.
                return codec.encodeStart(ops, value).map(t -> { output.put(name, t); return null; });
            }
        };
    }
}
