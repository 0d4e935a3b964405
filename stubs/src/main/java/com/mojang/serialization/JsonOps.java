// Replacement for DataFixerUpper's JsonOps: codecs over Gson trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    @Override public JsonElement createString(String s) { return new JsonPrimitive(s); }

    @Override public JsonElement createList(Stream<JsonElement> elements) {
        JsonArray a = new JsonArray();
        elements.forEach(a::add);
        return a;
    }

    @Override public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach(o::add);
        return o;
    }

    @Override public DataResult<Number> getNumberValue(JsonElement input) {
        // Only numeric primitives are accepted, unlike DataFixerUpper's JsonOps, which also reads
        // a boolean as 1 or 0.
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input instanceof JsonArray a ? DataResult.success(StreamSupport.stream(a.spliterator(), false)) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override public DataResult<Map<String, JsonElement>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, JsonElement> m = new LinkedHashMap<>();
        o.entrySet().forEach(e -> m.put(e.getKey(), e.getValue()));
        return DataResult.success(m);
    }
}
