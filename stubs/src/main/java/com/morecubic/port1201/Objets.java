// Replacement for com.morecubic.port1201: item and entity helpers, written from its callers.
package com.morecubic.port1201;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class Objets {
    /** Shrinks the stack, unless the entity is a player in creative (instabuild). */
    public static void consume(ItemStack stack, int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(amount);
    }

    /** A stack saved with ItemStack's save; empty when the tag is not a compound or gives an empty stack. */
    public static Optional<ItemStack> parse(RegistryAccess registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ItemStack stack = ItemStack.m_41712_(c);
        return stack.m_41619_() ? Optional.empty() : Optional.of(stack);
    }

    /** The dye's colour as 0xRRGGBB. */
    public static int getTextureDiffuseColor(DyeColor color) {
        float[] c = color.m_41068_();
        return Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
    }

    /** The passenger's attachment point relative to its feet. */
    public static Vec3 attacheVehicule(Entity passenger) {
        return new Vec3(0, -passenger.m_6049_(), 0);
    }
}
