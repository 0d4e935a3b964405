/*
 * Checks the 27-cell paint booth: placing, its dye menu, painting, breaking, refusal when a cell
 * is taken, and the powered mode. Each test uses its own x (4200, 4210, 4220) and reads the heart
 * through coeur and prete. Each test clears its area in finally, so even a failed assertion leaves
 * the world empty for the next test.
 */
package com.evvalia.garage;

import static com.evvalia.Engins.avecCourant;
import static com.evvalia.garage.Atelier.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.tuning.Cabine;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 18: the paint booth. Facing south from (x, 2), its cells run x-1..x+1, y 0..2, z 2..4; the heart is (x, 0, 3). */
class CabinePeintureTest {
    /**
     * Casts whatever block entity sits at (x, 0, 3); a cast failure here means no heart was
     * placed.
     */
    static CabinePeintureBlockEntity coeur(int x) {
        return (CabinePeintureBlockEntity) HOTE.level.m_7702_(new BlockPos(x, 0, 3));
    }

    static boolean prete(int x) {
        return HOTE.level.m_8055_(new BlockPos(x, 0, 3)).m_61143_(CabinePeintureBlock.PRETE);
    }

    @Test
    void laCabineSePoseTientSesSeizeColorantsPeintEtSeCasseEntiere() {
        ServerPlayer j = poserCabine(4200);
        try {
            for (BlockPos p : BlockPos.m_121940_(new BlockPos(4199, 0, 2), new BlockPos(4201, 2, 4)))
                assertTrue(HOTE.level.m_8055_(p).m_60713_(Machines.CABINE.get()), p.toString());
            assertNotNull(coeur(4200));
            // Placing uses up the booth item held in the hand.
            assertTrue(j.m_21205_().m_41619_());

            // Any wall opens the heart's menu: slot i takes only the dye of colour i; shift-click both ways.
            clic(j, new BlockPos(4201, 1, 3), Direction.EAST);
            assertInstanceOf(CabinePeintureMenu.class, j.f_36096_);
            j.m_150109_().m_6836_(0, new ItemStack(DyeItem.m_41082_(DyeColor.RED), 8));
            j.m_150109_().m_6836_(1, new ItemStack(DyeItem.m_41082_(DyeColor.BLUE), 4));
            // Slot 43 comes right after the 16 dye slots and 27 inventory slots (16 + 27 = 43),
            // which is where player slot 0, holding the red dyes, appears. Shift-clicking it must
            // move all 8 into the slot whose index is red's id.
            j.clickSlot(43, 0, ClickType.QUICK_MOVE);
            assertEquals(8, j.f_36096_.m_38853_(DyeColor.RED.m_41060_()).m_7993_().m_41613_());
            // The blue dyes in slot 44 are dropped on slot 0, whose colour id is not blue's. Slot
            // 0 stays empty, so the stack remains on the cursor, and the third click puts it back
            // in slot 44.
            j.clickSlot(44, 0, ClickType.PICKUP);
            j.clickSlot(0, 0, ClickType.PICKUP);
            assertTrue(j.f_36096_.m_38853_(0).m_7993_().m_41619_());
            j.clickSlot(44, 0, ClickType.PICKUP);
            // Blue shift-clicked in goes to the blue slot. Shift-clicked back out, the 4 dyes
            // arrive in player slot 8.
            j.clickSlot(44, 0, ClickType.QUICK_MOVE);
            j.clickSlot(DyeColor.BLUE.m_41060_(), 0, ClickType.QUICK_MOVE);
            assertEquals(4, j.m_150109_().m_8020_(8).m_41613_());

            // No power required: ready at once; a coat lasts 100 ticks.
            HOTE.tick(1);
            assertTrue(prete(4200));
            // A coat is still working after 99 ticks and done on the 100th.
            Cabine.peindre(HOTE.level, new BlockPos(4200, 0, 3), 0xFF8040);
            HOTE.tick(99);
            assertTrue(coeur(4200).auTravail());
            HOTE.tick(1);
            assertFalse(coeur(4200).auTravail());

            // Breaking a wall removes all 27 cells; the heart drops one booth and its dyes.
            HOTE.level.m_46961_(new BlockPos(4201, 2, 4), true);
            for (BlockPos p : BlockPos.m_121940_(new BlockPos(4199, 0, 2), new BlockPos(4201, 2, 4))) assertTrue(HOTE.level.m_8055_(p).m_60795_());
            List<ItemStack> butin = HOTE.level.m_45976_(ItemEntity.class, new AABB(4198, -1, 1, 4203, 4, 6)).stream().map(ItemEntity::getItem).toList();
            assertEquals(2, butin.size());
            assertTrue(butin.stream().anyMatch(s -> s.m_150930_(Machines.CABINE_OBJET.get()) && s.m_41613_() == 1));
            assertTrue(butin.stream().anyMatch(s -> s.m_150930_(DyeItem.m_41082_(DyeColor.RED)) && s.m_41613_() == 8));
        } finally {
            nettoyer(new BlockPos(4198, 0, 0), new BlockPos(4202, 3, 5));
        }
    }

    @Test
    void refuseSiUneDesVingtSeptCasesEstPrise() {
        // The stone takes one corner cell of the future booth, so placing must fail as a whole:
        // the cell stays air and the player keeps his single item.
        HOTE.level.m_46597_(new BlockPos(4209, 2, 4), Blocks.STONE.m_49966_());
        ServerPlayer j = poserCabine(4210);
        try {
            assertTrue(HOTE.level.m_8055_(new BlockPos(4210, 0, 2)).m_60795_());
            assertEquals(1, j.m_21205_().m_41613_());
        } finally {
            nettoyer(new BlockPos(4209, 0, 0), new BlockPos(4211, 2, 4));
        }
    }

    @Test
    void avecCourantRequisPreteADeuxMilleFEQueLaCouchePrend() {
        // With power required, the booth is not ready until energy arrives. 2500 FE sent into a
        // corner cell from above reaches the heart's store. Painting takes 2000 and leaves 500,
        // and after one tick the booth is no longer ready because 500 is below a coat's cost.
        avecCourant(() -> {
            poserCabine(4220);
            try {
                HOTE.tick(1);
                assertFalse(prete(4220));
                Caps.get(HOTE.level, Capabilities.EnergyStorage.BLOCK, new BlockPos(4221, 2, 4), Direction.UP).receiveEnergy(2500, false);
                HOTE.tick(1);
                assertTrue(prete(4220));
                Cabine.peindre(HOTE.level, new BlockPos(4220, 0, 3), 0xFF8040);
                assertEquals(500, coeur(4220).energie());
                assertTrue(coeur(4220).auTravail());
                HOTE.tick(1);
                assertFalse(prete(4220));
            } finally {
                nettoyer(new BlockPos(4219, 0, 0), new BlockPos(4221, 2, 4));
            }
        });
    }
}
