// Replacement for com.morecubic.port1201: a block whose use is split into with-item and bare-hand handlers, written from its callers.
package com.morecubic.port1201;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface Utilisable {
    ItemInteractionResult port$avecObjet(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit);

    InteractionResult port$sansObjet(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit);

    /** A bare-hand click on the hit block; other blocks get their ordinary use. */
    static InteractionResult sansObjet(BlockState state, Level level, Player player, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        if (state.m_60734_() instanceof Utilisable u) return u.port$sansObjet(state, level, pos, player, hit);
        return state.m_60664_(level, player, InteractionHand.MAIN_HAND, hit);
    }
}
