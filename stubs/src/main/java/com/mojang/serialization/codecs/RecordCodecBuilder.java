// Replacement for DataFixerUpper's RecordCodecBuilder: a record codec from its fields and constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> codec, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, ? extends MapCodec<O>> builder) { return builder.apply(new Instance<>()).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) { return builder.apply(new Instance<>()); }

    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
    }

    /** Two fields, read and written in order. */
    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public MapCodec<O> apply(Instance<O> i, BiFunction<A, B, O> f) {
            return new MapCodec<>() {
                public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                    // Decoding stops at the first field's error and never reads the second field,
                    // unlike DataFixerUpper, which decodes every field and joins their errors.
                    return a.codec().decode(ops, input).flatMap(x -> b.codec().decode(ops, input).map(y -> f.apply(x, y)));
                }

                public <T> DataResult<Void> encode(O value, DynamicOps<T> ops, Map<String, T> output) {
                    return a.codec().encode(a.getter().apply(value), ops, output).flatMap(n -> b.codec().encode(b.getter().apply(value), ops, output));
                }
            };
        }
    }
}
