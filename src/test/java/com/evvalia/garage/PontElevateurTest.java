/*
 * Checks the three-cell vehicle lift: placing, rising and falling by presses, refusal when a
 * neighbour cell is taken, the powered mode at 30 FE per tick, and breaking. Height is read from
 * the HAUTEUR state of each cell through cran. Each test uses its own x and clears its area in
 * finally.
 */
package com.evvalia.garage;

import static com.evvalia.Engins.avecCourant;
import static com.evvalia.garage.Atelier.*;
import static org.junit.jupiter.api.Assertions.*;

import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;

/** Job 16: the vehicle lift. */
class PontElevateurTest {
    /**
     * Reads HAUTEUR at p; the tests expect it to run from 0 at the bottom to 8 at the top.
     */
    static int cran(BlockPos p) {
        return HOTE.level.m_8055_(p).m_61143_(PontElevateurBlock.HAUTEUR);
    }

    @Test
    void lePontSePoseEnLigneMonteEnPortantCeQuiEstDessusEtRedescend() {
        ServerPlayer j = poserPont(4000);
        // avant is one step north of the middle, at z 2, the part nearest a player placed at z
        // 0.5.
        BlockPos milieu = new BlockPos(4000, 0, 3), avant = milieu.m_122012_();
        try {
            // Parts 0, 1 and 2 lie at z 2, 3 and 4, all facing SOUTH.
            for (int partie = 0; partie < 3; partie++) {
                var etat = HOTE.level.m_8055_(milieu.m_5484_(Direction.SOUTH, partie - 1));
                assertTrue(etat.m_60713_(Machines.PONT.get()));
                assertEquals(partie, etat.m_61143_(PontElevateurBlock.PARTIE));
                assertEquals(Direction.SOUTH, etat.m_61143_(PontElevateurBlock.FACING));
            }
            assertTrue(j.m_21205_().m_41619_());

            // The player steps on the near part and presses it: up in 60 ticks, carrying him.
            j.m_6034_(4000.5, PontElevateurBlock.dessus(0) / 16, 2.5);
            clic(j, avant, Direction.UP);
            HOTE.tick(30);
            assertEquals(4, cran(avant));
            HOTE.tick(30);
            assertEquals(8, cran(milieu.m_121945_(Direction.SOUTH)));
            assertEquals(milieu.m_123342_() + 1.0, j.m_20186_(), 1e-6);
            HOTE.tick(5);
            assertEquals(8, cran(milieu));

            // Up, a press lowers it; pressed half-way, it turns back.
            clic(j, milieu, Direction.UP);
            HOTE.tick(30);
            assertEquals(4, cran(milieu));
            clic(j, milieu, Direction.UP);
            HOTE.tick(30);
            assertEquals(8, cran(milieu));
            clic(j, milieu, Direction.UP);
            HOTE.tick(60);
            assertEquals(0, cran(avant));
            assertTrue(j.messages.isEmpty(), "no power needed without the workshop mod");
        } finally {
            nettoyer(new BlockPos(4000, 0, 0), new BlockPos(4000, 3, 5));
        }
    }

    @Test
    void refuseQuandUnVoisinNEstPasRemplacable() {
        // Stone at z 2, then at z 4, must each block placing. The middle stays air and the item
        // stays in the hand, and each round is cleared before the next.
        for (int z : new int[] {2, 4}) {
            HOTE.level.m_46597_(new BlockPos(4010, 0, z), Blocks.STONE.m_49966_());
            ServerPlayer j = poserPont(4010);
            try {
                assertTrue(HOTE.level.m_8055_(new BlockPos(4010, 0, 3)).m_60795_());
                assertEquals(1, j.m_21205_().m_41613_());
            } finally {
                nettoyer(new BlockPos(4010, 0, 0), new BlockPos(4010, 1, 5));
            }
        }
    }

    @Test
    void avecCourantRequisIlAttendSesTrenteFEParTick() {
        // Without energy a press sends the power message, and the lift stays at 0 for 20 ticks. At
        // 30 FE per tick, 900 FE pays for 30 ticks, which is 4 notches, and empties the store. Of
        // the 2000 FE added next, 900 finishes the rise, leaving 1100, so a full climb costs 60 x
        // 30 = 1800.
        avecCourant(() -> {
            ServerPlayer j = poserPont(4020);
            BlockPos milieu = new BlockPos(4020, 0, 3);
            try {
                clic(j, milieu, Direction.UP);
                assertEquals(List.of(Component.m_237115_("message.moretransport_bike.pont.courant")), j.messages);
                HOTE.tick(20);
                assertEquals(0, cran(milieu));
                // A cable feeds 900 FE: 30 ticks of travel, then it waits again, still going up.
                IEnergyStorage courant = Caps.get(HOTE.level, Capabilities.EnergyStorage.BLOCK, milieu.m_121945_(Direction.SOUTH), Direction.UP);
                courant.receiveEnergy(900, false);
                HOTE.tick(40);
                assertEquals(4, cran(milieu));
                assertEquals(0, courant.getEnergyStored());
                courant.receiveEnergy(2000, false);
                HOTE.tick(40);
                assertEquals(8, cran(milieu));
                assertEquals(1100, courant.getEnergyStored(), "a full course: 60 ticks of 30 FE");
            } finally {
                nettoyer(new BlockPos(4020, 0, 0), new BlockPos(4020, 1, 5));
            }
        });
    }

    @Test
    void casserUneCaseEnleveLesTroisEtNeLacheQuUnPont() {
        poserPont(4030);
        try {
            // Breaking the south cell with drops clears all of z 2..4, and exactly one lift item
            // drops.
            HOTE.level.m_46961_(new BlockPos(4030, 0, 4), true);
            for (int z = 2; z <= 4; z++) assertTrue(HOTE.level.m_8055_(new BlockPos(4030, 0, z)).m_60795_());
            List<ItemEntity> butin = HOTE.level.m_45976_(ItemEntity.class, new AABB(4029, -1, 0, 4032, 3, 6));
            assertEquals(1, butin.size());
            assertTrue(butin.get(0).getItem().m_150930_(Machines.PONT_OBJET.get()));
        } finally {
            nettoyer(new BlockPos(4029, 0, 0), new BlockPos(4031, 2, 6));
        }
    }
}
