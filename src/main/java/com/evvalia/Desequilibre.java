/*
 * Reports whether an item stack has a non-zero value stored under the key built from NOM in its
 * tag. It gives false when the stack passes the m_41619_ check or has no tag.
 */
package com.evvalia;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class Desequilibre {
    private Desequilibre() {}

    private static final ResourceLocation NOM = new ResourceLocation("moreindustry_workshop", "desequilibre");

    public static boolean pose(ItemStack pile) {
        CompoundTag etiquette = pile.m_41783_();
        return !pile.m_41619_() && etiquette != null && etiquette.m_128451_(NOM.toString()) != 0;
    }
}
