// Replacement for DataFixerUpper's DynamicOps: how a codec reads and writes one data format.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T createNumeric(Number n);
    T createString(String s);
    T createList(Stream<T> elements);
    /** A map with string keys, in the given order. */
    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    /**
     * Keys are strings here, unlike DataFixerUpper, whose map keys are T values in pairs.
     */
    DataResult<Map<String, T>> getMapValues(T input);
}
