// Replacement for com.morecubic.port1201: holder of a registered block, written from its callers.
package com.morecubic.port1201;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> {
    DeferredBlock(ResourceLocation id) {
        super(id);
    }
}
