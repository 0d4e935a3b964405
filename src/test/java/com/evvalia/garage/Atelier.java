/*
 * Shared helpers for the workshop tests. A machine is placed by a fresh player who clicks the top
 * of the block under the target cell. Right-clicks are sent as block hits, and afterwards a box is
 * emptied of entities and blocks. Every helper acts on the single host kept in HOTE, so all
 * workshop tests share one world.
 */
package com.evvalia.garage;

import com.evvalia.Engins;
import com.evvalia.Hote;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Issue 10's test helpers: machines placed in the workshop area (x 4000..4400), clicks, cleaning up. */
final class Atelier {
    static final Launcher HOTE = Hote.get();

    private Atelier() {}

    /** A player at (x, 0.5) facing south places a lift whose middle is (x, 0, 3). */
    static ServerPlayer poserPont(int x) {
        return poser(x, new ItemStack(Machines.PONT_OBJET.get()), 3);
    }

    /** The same places a paint booth: cells x-1..x+1, y 0..2, z 2..4, the heart at (x, 0, 3). */
    static ServerPlayer poserCabine(int x) {
        return poser(x, new ItemStack(Machines.CABINE_OBJET.get()), 2);
    }

    /**
     * The player stands at (x + 0.5, 0.5) holding the machine and clicks the UP face of (x, -1,
     * z), which puts the machine at (x, 0, z). z is 3 for the lift and 2 for the booth, yet both
     * end up with their middle at (x, 0, 3).
     */
    private static ServerPlayer poser(int x, ItemStack machine, int z) {
        ServerPlayer j = Engins.joueur(x + 0.5, 0.5);
        j.m_21008_(InteractionHand.MAIN_HAND, machine);
        clic(j, new BlockPos(x, -1, z), Direction.UP);
        return j;
    }

    /** The player right-clicks the face of the block at pos with what is in his main hand. */
    static InteractionResult clic(ServerPlayer j, BlockPos pos, Direction face) {
        // The hit point is the centre of the block, with inside set to false.
        return j.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    /** Removes the entities and blocks of the box from a to b. */
    static void nettoyer(BlockPos a, BlockPos b) {
        AABB zone = new AABB(a).m_82367_(new AABB(b));
        // Entities in the box are removed first. Players for whom m_213877_ is true are then
        // dropped from the server's list, and finally every block of the box is set to the default
        // state of Blocks.f_50016_ with flag 3.
        HOTE.level.m_6249_(null, zone, e -> true).forEach(Entity::m_146870_);
        HOTE.server.m_6846_().getPlayers().removeIf(Entity::m_213877_);
        for (BlockPos p : BlockPos.m_121940_(a, b)) HOTE.level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }
}
