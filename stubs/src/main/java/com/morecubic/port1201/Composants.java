// Replacement for com.morecubic.port1201: reading and writing item data components, written from its callers.
package com.morecubic.port1201;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class Composants {
    /** The value, or null when the stack is empty, lacks it or holds an unreadable one. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T get(ItemStack stack, DataComponentType<T> type) {
        CompoundTag tag = stack.m_41619_() ? null : stack.m_41783_();
        Tag value = tag == null ? null : tag.m_128423_(type.id);
        if (value == null) return null;
        if (type.codec == null) return value instanceof CompoundTag c ? (T) CustomData.of(c) : null;
        return type.codec.parse(NbtOps.INSTANCE, value).result().orElse(null);
    }

    public static <T> T getOrDefault(ItemStack stack, DataComponentType<T> type, T fallback) {
        T value = get(stack, type);
        return value != null ? value : fallback;
    }

    /** Stores the value in the stack's tag, in place; null removes it. */
    public static <T> void set(ItemStack stack, DataComponentType<T> type, @Nullable T value) {
        if (stack.m_41619_()) return;
        if (value == null) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_(type.id);
            return;
        }
        Tag t = value instanceof CustomData d ? d.tag.m_6426_() : type.codec.encodeStart(NbtOps.INSTANCE, value).result()
                .orElseThrow(() -> new IllegalArgumentException("Cannot encode " + value + " for " + type.id));
        stack.m_41784_().m_128365_(type.id, t);
    }
}
