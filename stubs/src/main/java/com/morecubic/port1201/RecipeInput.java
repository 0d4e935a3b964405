// Replacement for com.morecubic.port1201: a read-only recipe input seen as a container, written from its callers.
package com.morecubic.port1201;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface RecipeInput extends Container {
    int size();

    @Override
    default int m_6643_() {
        return size();
    }

    @Override
    default ItemStack m_7407_(int slot, int amount) {
        return ItemStack.f_41583_;
    }

    @Override
    default ItemStack m_8016_(int slot) {
        return ItemStack.f_41583_;
    }

    @Override
    default void m_6836_(int slot, ItemStack stack) {
    }

    @Override
    default void m_6596_() {
    }

    @Override
    default boolean m_6542_(Player player) {
        return true;
    }

    @Override
    default void m_6211_() {
    }
}
