// Stand-in for NbtOps (Minecraft 1.20.1 / Forge 47): codecs reading and writing NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    /** The codecs here give ints; any other number is kept as a double. */
    @Override public Tag createNumeric(Number n) { return n instanceof Integer i ? new IntTag(i) : new DoubleTag(n.doubleValue()); }

    @Override public Tag createString(String s) { return new StringTag(s); }

    /**
     * Always builds a ListTag here; Minecraft's builds a byte, int or long array tag when the
     * elements are of that type.
     */
    @Override public Tag createList(Stream<Tag> elements) {
        ListTag l = new ListTag();
        elements.forEach(l::add);
        return l;
    }

    @Override public Tag createMap(Map<String, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach(c::m_128365_);
        return c;
    }

    @Override public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.value()) : DataResult.error(() -> "Not a number: " + t);
    }

    @Override public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.v()) : DataResult.error(() -> "Not a string: " + t);
    }

    /**
     * Only a ListTag streams here; Minecraft's also streams the elements of byte, int and long
     * array tags.
     */
    @Override public DataResult<Stream<Tag>> getStream(Tag t) {
        return t instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + t);
    }

    @Override public DataResult<Map<String, Tag>> getMapValues(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + t);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.keys()) m.put(k, c.m_128423_(k));
        return DataResult.success(m);
    }
}
