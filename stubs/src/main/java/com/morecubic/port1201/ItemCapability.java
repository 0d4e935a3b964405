// Replacement for com.morecubic.port1201: a named capability looked up by item stack, written from its callers.
package com.morecubic.port1201;

import net.minecraft.resources.ResourceLocation;

public final class ItemCapability<T, C> {
    final ResourceLocation name;

    ItemCapability(ResourceLocation name) {
        this.name = name;
    }
}
