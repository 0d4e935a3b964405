// Stand-in for UUIDUtil (Minecraft 1.20.1 / Forge 47): the UUID codec, as its string form.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.UUID;

public final class UUIDUtil {
    /**
     * Encodes a UUID as its string form here; Minecraft's codec writes it as an array of four
     * ints.
     */
    public static final Codec<UUID> f_235867_ = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);
}
