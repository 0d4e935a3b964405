// Replacement for com.morecubic.port1201: a named capability looked up by entity, written from its callers.
package com.morecubic.port1201;

import net.minecraft.resources.ResourceLocation;

public final class EntityCapability<T, C> {
    final ResourceLocation name;

    EntityCapability(ResourceLocation name) {
        this.name = name;
    }
}
