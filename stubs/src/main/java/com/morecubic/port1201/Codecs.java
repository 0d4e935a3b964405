// Replacement for com.morecubic.port1201: data codecs, written from its callers.
package com.morecubic.port1201;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class Codecs {
    /** A stack as {"id": item, "count": n (default 1)}. */
    public static final Codec<ItemStack> ITEM_STACK = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.f_257033_.m_194605_().fieldOf("id").forGetter(ItemStack::m_41720_),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::m_41613_)
    ).apply(i, ItemStack::new));
}
