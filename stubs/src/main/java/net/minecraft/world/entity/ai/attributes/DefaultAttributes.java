// Stand-in for DefaultAttributes (Minecraft 1.20.1 / Forge 47): the attribute sets given by EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> PAR_TYPE = new HashMap<>();

    /**
     * Vanilla has no put; its sets are fixed or event-built.
     */
    public static void put(EntityType<?> type, AttributeSupplier supplier) { PAR_TYPE.put(type, supplier); }

    @Nullable public static AttributeSupplier get(EntityType<?> type) { return PAR_TYPE.get(type); }
}
