// Replacement for com.morecubic.port1201: outcome of using a held item on a block, written from its callers.
package com.morecubic.port1201;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public enum ItemInteractionResult {
    SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public InteractionResult result() {
        return this == SUCCESS ? InteractionResult.SUCCESS : this == CONSUME ? InteractionResult.CONSUME : InteractionResult.PASS;
    }

    public boolean consumesAction() {
        return result().m_19077_();
    }

    public static ItemInteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    /** One block use: the held-item handler first, then, on a pass in the main hand, the bare-hand one. */
    public static InteractionResult utiliser(AvecObjet avecObjet, SansObjet sansObjet, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemInteractionResult r = avecObjet.apply(player.m_21120_(hand), state, level, pos, player, hand, hit);
        if (r.consumesAction()) return r.result();
        if (r == PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult r2 = sansObjet.apply(state, level, pos, player, hit);
            if (r2.m_19077_()) return r2;
        }
        return InteractionResult.PASS;
    }

    @FunctionalInterface
    public interface AvecObjet {
        ItemInteractionResult apply(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                InteractionHand hand, BlockHitResult hit);
    }

    @FunctionalInterface
    public interface SansObjet {
        InteractionResult apply(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit);
    }
}
