/*
 * Checks what the lift and the booth expose to cables and hoppers. Every cell of a machine, asked
 * from any side, must return the very same energy store as its central cell, and for the booth
 * also the same dye handler. Both stores accept energy and give none. Each machine also reports
 * one fixed cable attachment point through Machines.POINT_DE_CONNEXION.
 */
package com.evvalia.garage;

import static com.evvalia.garage.Atelier.*;
import static org.junit.jupiter.api.Assertions.*;

import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** Job 21: what the machines offer to cables and hoppers. */
class CapacitesTest {
    @Test
    void chaqueCaseDesMachinesDonneLeMemeCourantLesColorantsEtLaBorneLaPlusProche() {
        poserPont(4300);
        poserCabine(4310);
        try {
            // The lift: one 12000 FE store behind its three cells, that takes power and gives none.
            IEnergyStorage pont = Caps.get(HOTE.level, Capabilities.EnergyStorage.BLOCK, new BlockPos(4300, 0, 3), null);
            // Cells z 2..4, asked from NORTH, must return the instance obtained from the middle
            // with a null side.
            for (int z = 2; z <= 4; z++) assertSame(pont, Caps.get(HOTE.level, Capabilities.EnergyStorage.BLOCK, new BlockPos(4300, 0, z), Direction.NORTH));
            // 50000 FE is offered and 12000 is taken, so the empty store fills to its 12000 limit.
            // Extracting then returns 0.
            assertEquals(12000, pont.receiveEnergy(50000, false));
            assertEquals(0, pont.extractEnergy(100, false));
            assertEquals(new Vec3(4299.71875, 0.125, 2.375), Caps.get(HOTE.level, Machines.POINT_DE_CONNEXION, new BlockPos(4300, 0, 4), null));

            // The booth: a 20000 FE store and the 16 dye slots behind all 27 cells.
            BlockPos coeur = new BlockPos(4310, 0, 3);
            IEnergyStorage cabine = Caps.get(HOTE.level, Capabilities.EnergyStorage.BLOCK, coeur, null);
            IItemHandler colorants = Caps.get(HOTE.level, Capabilities.ItemHandler.BLOCK, coeur, null);
            for (BlockPos p : BlockPos.m_121940_(new BlockPos(4309, 0, 2), new BlockPos(4311, 2, 4))) {
                assertSame(cabine, Caps.get(HOTE.level, Capabilities.EnergyStorage.BLOCK, p, Direction.UP));
                assertSame(colorants, Caps.get(HOTE.level, Capabilities.ItemHandler.BLOCK, p, Direction.DOWN));
                // Every booth cell reports the same point, so a cable may attach to any of them.
                assertEquals(new Vec3(4308.5, 0.1875, 3.078125), Caps.get(HOTE.level, Machines.POINT_DE_CONNEXION, p, null));
            }
            assertEquals(20000, cabine.receiveEnergy(50000, false));
            assertEquals(0, cabine.extractEnergy(100, false));
            assertEquals(16, colorants.getSlots());
            ItemStack rouge = new ItemStack(DyeItem.m_41082_(DyeColor.RED), 3);
            // Red dyes offered to the blue slot all come back (3 left over). Offered to the red
            // slot they are all taken, and the heart's colorants show 3 there, which proves the
            // handler writes into the heart's own inventory.
            assertEquals(3, colorants.insertItem(DyeColor.BLUE.m_41060_(), rouge, false).m_41613_());
            assertTrue(colorants.insertItem(DyeColor.RED.m_41060_(), rouge, false).m_41619_());
            assertEquals(3, CabinePeintureTest.coeur(4310).colorants().getStackInSlot(DyeColor.RED.m_41060_()).m_41613_());
        } finally {
            nettoyer(new BlockPos(4299, 0, 0), new BlockPos(4311, 2, 4));
        }
    }
}
