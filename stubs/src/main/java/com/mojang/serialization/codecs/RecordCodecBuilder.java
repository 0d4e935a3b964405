// Replacement for DataFixerUpper's RecordCodecBuilder: a record codec from its fields and constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> codec, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, ? extends MapCodec<O>> builder) { return builder.apply(new Instance<>()).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) { return builder.apply(new Instance<>()); }

    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }
    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(List.of(a)); }
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(List.of(a, b)); }
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) { return new P3<>(List.of(a, b, c)); }
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) { return new P4<>(List.of(a, b, c, d)); }
    }

    public abstract static class P<O> {
        final List<RecordCodecBuilder<O, ?>> champs;

        P(List<RecordCodecBuilder<O, ?>> champs) { this.champs = champs; }

        @SuppressWarnings({"unchecked", "rawtypes"})
        MapCodec<O> construire(Function<Object[], O> f) {
            return new MapCodec<>() {
                public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                    Object[] v = new Object[champs.size()];
                    for (int k = 0; k < v.length; k++) {
                        DataResult<?> r = champs.get(k).codec().decode(ops, input);
                        if (r.error().isPresent()) return DataResult.error(() -> r.error().get().message());
                        v[k] = r.result().orElse(null);
                    }
                    return DataResult.success(f.apply(v));
                }

                public <T> DataResult<Void> encode(O value, DynamicOps<T> ops, Map<String, T> output) {
                    for (RecordCodecBuilder c : champs) {
                        DataResult<Void> r = c.codec().encode(c.getter().apply(value), ops, output);
                        if (r.error().isPresent()) return r;
                    }
                    return DataResult.success(null);
                }
            };
        }
    }

    public static final class P1<O, A> extends P<O> {
        P1(List<RecordCodecBuilder<O, ?>> champs) { super(champs); }

        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> i, Function<A, O> f) { return construire(v -> f.apply((A) v[0])); }
    }

    public static final class P2<O, A, B> extends P<O> {
        P2(List<RecordCodecBuilder<O, ?>> champs) { super(champs); }

        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> i, BiFunction<A, B, O> f) { return construire(v -> f.apply((A) v[0], (B) v[1])); }
    }

    public static final class P3<O, A, B, C> extends P<O> {
        P3(List<RecordCodecBuilder<O, ?>> champs) { super(champs); }

        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> i, F3<A, B, C, O> f) { return construire(v -> f.apply((A) v[0], (B) v[1], (C) v[2])); }
    }

    public static final class P4<O, A, B, C, D> extends P<O> {
        P4(List<RecordCodecBuilder<O, ?>> champs) { super(champs); }

        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> i, F4<A, B, C, D, O> f) { return construire(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3])); }
    }
}
