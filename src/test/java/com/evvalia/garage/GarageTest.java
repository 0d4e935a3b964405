/*
 * Checks the garage menu that opens on a vehicle raised by a lift. The garage helper spawns a moto
 * on a lift, raises it and opens the menu, and deplacer moves stacks with two PICKUP clicks. Parts
 * move between the menu slots and the hotbar, while mecanique() reflects what is fitted. The iron
 * plate tag is swapped directly in the item registry and restored in finally.
 */
package com.evvalia.garage;

import static com.evvalia.Engins.objet;
import static com.evvalia.garage.Atelier.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.GarageMenu;
import com.evvalia.usure.Mecanique;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Job 17: the garage menu on a raised lift. Menu slots: 0 engine, 1 front, 2 rear, 3 plate, 31..39 the hotbar. */
class GarageTest {
    /**
     * Menu index of the first hotbar slot, so HOTBAR + s is hotbar slot s, which is also player
     * inventory slot s.
     */
    private static final int HOTBAR = 31;

    /** A moto carried up on a lift at (x, 0, 3); the player, beside it, uses it: the garage opens. */
    static VehicleEntity garage(ServerPlayer j, int x) {
        VehicleEntity moto = Vehicles.MOTO.get().m_20615_(HOTE.level);
        // The moto starts at the lift's top height dessus(0) / 16. The lift is pressed, and 61
        // ticks let the 60-tick rise finish before the player interacts, since the test expects
        // the menu only on a raised lift.
        moto.m_7678_(x + 0.5, PontElevateurBlock.dessus(0) / 16, 3.5, 0, 0);
        HOTE.level.m_7967_(moto);
        clic(j, new BlockPos(x, 0, 3), Direction.UP);
        HOTE.tick(61);
        j.interactOn(moto, InteractionHand.MAIN_HAND);
        assertInstanceOf(GarageMenu.class, j.f_36096_);
        return moto;
    }

    /** Picks up what is in slot a and puts it in slot b. */
    static void deplacer(ServerPlayer j, int a, int b) {
        j.clickSlot(a, 0, ClickType.PICKUP);
        j.clickSlot(b, 0, ClickType.PICKUP);
    }

    @Test
    void lesPiecesSortentEtRentrentEtLaToleRepare() {
        ServerPlayer j = poserPont(4100);
        VehicleEntity moto = garage(j, 4100);
        Mecanique m = moto.mecanique();
        MappedRegistry<Item> objets = (MappedRegistry<Item>) BuiltInRegistries.f_257033_;
        Set<Item> fer = objets.tags.get(GarageMenu.PLAQUES_FER.location());
        try {
            // Engine, front and rear wheel come off into the hotbar; the vehicle counts them missing.
            String[] pieces = {"maxiscooter_moteur", "maxiscooter_roue_avant", "maxiscooter_roue_arriere"};
            // Menu slots 0..2 go to hotbar slots 0..2, so inventory slot s then holds pieces[s].
            for (int s = 0; s < 3; s++) deplacer(j, s, HOTBAR + s);
            assertEquals(Mecanique.SANS_MOTEUR | Mecanique.SANS_ROUE_AVANT | Mecanique.SANS_ROUE_ARRIERE, m.manque());
            for (int s = 0; s < 3; s++) assertTrue(j.m_150109_().m_8020_(s).m_150930_(objet(pieces[s])), pieces[s]);

            // Another family's engine and a wheel flagged by Desequilibre are refused.
            j.m_150109_().m_6836_(3, new ItemStack(objet("quad_moteur")));
            j.m_150109_().m_8020_(1).m_41784_().m_128405_("moreindustry_workshop:desequilibre", 1);
            for (int s = 0; s < 2; s++) {
                deplacer(j, HOTBAR + 3 - 2 * s, s);
                j.clickSlot(HOTBAR + 3 - 2 * s, 0, ClickType.PICKUP);
            }
            assertEquals(Mecanique.SANS_MOTEUR | Mecanique.SANS_ROUE_AVANT | Mecanique.SANS_ROUE_ARRIERE, m.manque());

            // The family's own parts go back.
            j.m_150109_().m_8020_(1).m_41751_(null);
            for (int s = 0; s < 3; s++) deplacer(j, HOTBAR + s, s);
            assertEquals(0, m.manque());
            assertTrue(m.moteur().m_150930_(objet("maxiscooter_moteur")));

            // An iron plate (here an item another mod would tag forge:plates/iron) mends 10 health per 10 updates.
            objets.tags.put(GarageMenu.PLAQUES_FER.location(), Set.of(Items.f_42416_));
            // 50 plus 10 after 10 ticks gives 60, and one of the two plates is used up.
            moto.m_21153_(50);
            j.m_150109_().m_6836_(4, new ItemStack(Items.f_42416_, 2));
            deplacer(j, HOTBAR + 4, 3);
            HOTE.tick(10);
            assertEquals(60, moto.m_21223_());
            assertEquals(1, j.f_36096_.m_38853_(3).m_7993_().m_41613_());

            // Walking away closes the menu, and the plate left in its slot returns to the player.
            j.m_6034_(4100.5, 0, 20);
            HOTE.tick(1);
            assertNull(j.f_36096_);
            assertEquals(1, j.m_150109_().m_18947_(Items.f_42416_));

            // Back beside it, the garage opens again, and closes as soon as the lift goes down.
            j.m_6034_(4100.5, 0, 0.5);
            j.interactOn(moto, InteractionHand.MAIN_HAND);
            assertInstanceOf(GarageMenu.class, j.f_36096_);
            // Pressing the z 2 cell lowers the lift, and within 5 ticks the menu has already
            // closed.
            clic(j, new BlockPos(4100, 0, 2), Direction.UP);
            HOTE.tick(5);
            assertNull(j.f_36096_);
        } finally {
            objets.tags.put(GarageMenu.PLAQUES_FER.location(), fer);
            nettoyer(new BlockPos(4098, 0, 0), new BlockPos(4102, 3, 21));
        }
    }

    /** Notes D-usure §4.2: the engine shift-clicked out of its slot must leave the vehicle without an engine. */
    @Test
    void leMoteurSortiParMajClicNEstPlusMonteEtSeRepose() {
        ServerPlayer j = poserPont(4110);
        VehicleEntity moto = garage(j, 4110);
        Item moteur = objet("maxiscooter_moteur");
        try {
            // Shift-clicking the engine out leaves exactly one in the inventory, with nothing
            // fitted. Shift-clicking hotbar slot 8 (menu 39) fits it again.
            j.clickSlot(0, 0, ClickType.QUICK_MOVE);
            assertEquals(1, j.m_150109_().m_18947_(moteur));
            assertFalse(moto.mecanique().moteurPose());
            assertTrue(moto.mecanique().moteur().m_41619_());
            j.clickSlot(HOTBAR + 8, 0, ClickType.QUICK_MOVE);   // the move filled the inventory from its end
            assertEquals(0, j.m_150109_().m_18947_(moteur));
            assertTrue(moto.mecanique().moteurPose());
        } finally {
            nettoyer(new BlockPos(4108, 0, 0), new BlockPos(4112, 3, 6));
        }
    }
}
