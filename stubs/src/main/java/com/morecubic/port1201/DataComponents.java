// Replacement for com.morecubic.port1201: the built-in components the mod uses, written from its callers.
package com.morecubic.port1201;

public final class DataComponents {
    /** What a spawn egg applies to the entity it spawns: the stack's "EntityTag" compound, stored as is. */
    public static final DataComponentType<CustomData> ENTITY_DATA = new DataComponentType<>(null, "EntityTag");
}
