// Replacement for com.morecubic.port1201: mod-bus event where capability providers are registered, written from its callers.
package com.morecubic.port1201;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** Posted once during common setup, after registration; providers are kept in registration order. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C> void registerBlock(BlockCapability<T, C> cap, BlockProvider<T, C> provider, Block... blocks) {
        for (Block block : blocks) Caps.add(cap, block, provider);
    }

    public <T, C, E extends Entity> void registerEntity(EntityCapability<T, C> cap, EntityType<E> type,
            Provider<? super E, C, T> provider) {
        Caps.add(cap, type, provider);
    }

    public <T, C> void registerItem(ItemCapability<T, C> cap, Provider<ItemStack, C, T> provider, Item... items) {
        for (Item item : items) Caps.add(cap, item, provider);
    }

    @FunctionalInterface
    public interface BlockProvider<T, C> {
        @Nullable
        T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
    }

    @FunctionalInterface
    public interface Provider<O, C, T> {
        @Nullable
        T getCapability(O object, C context);
    }
}
