// Replacement for com.morecubic.port1201: holder of a registered item, written from its callers.
package com.morecubic.port1201;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    DeferredItem(ResourceLocation id) {
        super(id);
    }
}
