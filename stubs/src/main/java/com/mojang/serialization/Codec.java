// Replacement for DataFixerUpper's Codec: decode and encode a value through DynamicOps.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Integer> INT = Codec.<Integer, Number>of(Number::intValue, DynamicOps::getNumberValue, DynamicOps::createNumeric);
    Codec<String> STRING = Codec.<String, String>of(s -> s, DynamicOps::getStringValue, DynamicOps::createString);

    private static <A, P> Codec<A> of(Function<P, A> vers, Lire<P> lire, Ecrire<A> ecrire) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return lire.lire(ops, input).map(vers); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return DataResult.success(ecrire.ecrire(ops, value)); }
        };
    }

    interface Lire<P> { <T> DataResult<P> lire(DynamicOps<T> ops, T input); }
    interface Ecrire<A> { <T> T ecrire(DynamicOps<T> ops, A value); }

    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        Codec<A> moi = this;
        return new Codec<>() {
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return moi.parse(ops, input).flatMap(to); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) { return from.apply(value).flatMap(a -> moi.encodeStart(ops, a)); }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default Codec<List<A>> listOf() {
        Codec<A> moi = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(flux -> {
                    List<A> liste = new ArrayList<>();
                    for (T t : (Iterable<T>) flux::iterator) {
                        DataResult<A> r = moi.parse(ops, t);
                        // This stops at the first bad element and returns only its message, with
                        // no partial list. DataFixerUpper's list codec instead decodes the
                        // remaining elements and keeps the good ones as a partial result.
                        if (r.error().isPresent()) return DataResult.error(() -> r.error().get().message());
                        liste.add(r.result().orElseThrow());
                    }
                    return DataResult.success(liste);
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> sortie = new ArrayList<>();
                for (A a : value) {
                    DataResult<T> r = moi.encodeStart(ops, a);
                    if (r.error().isPresent()) return r;
                    sortie.add(r.result().orElseThrow());
                }
                return DataResult.success(ops.createList(sortie.stream()));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) { return MapCodec.champ(this, name, null); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return MapCodec.champ(this, name, defaultValue); }

    /** A map codec read and written as a whole map. */
    static <A> Codec<A> ofMap(MapCodec<A> codec) {
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return ops.getMapValues(input).flatMap(m -> codec.decode(ops, m)); }
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                Map<String, T> m = new LinkedHashMap<>();
                return codec.encode(value, ops, m).map(rien -> ops.createMap(m));
            }
        };
    }
}
