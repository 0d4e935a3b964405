// Replacement for com.morecubic.port1201: an immutable compound tag as a component value, written from its callers.
package com.morecubic.port1201;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.m_6426_());
    }
}
