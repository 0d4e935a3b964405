/*
 * Drives the paint booth and the lift's style menu the way a player does, by clicking menu
 * buttons. Each test checks what a click takes from the booth's dye bins or the player's
 * inventory, which message it leaves, and what tuning the moto then carries. Every test builds at
 * its own x (7000, 7020 or 7100) in the shared HOTE level and clears that box in a finally block,
 * so each works in its own space. The helpers expect a booth already placed by poserCabine at the
 * same x. The second test also round-trips the tuning through NBT save and load, and through the
 * synced entity data, onto fresh motos.
 */
package com.evvalia.garage;

import static com.evvalia.Engins.avecCourant;
import static com.evvalia.garage.Atelier.*;
import static com.evvalia.tuning.PeintureMenu.*;
import static net.minecraft.world.item.DyeColor.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.Engins;
import com.evvalia.Vehicles;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.tuning.Cabine;
import com.evvalia.tuning.Melange;
import com.evvalia.tuning.PeintureMenu;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.TuningMenu;
import com.evvalia.usure.GarageMenu;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Jobs 19 and 20: the paint menu in the booth, the style workshop on the lift; the tuning through save, load and sync. */
class TuningTest {
    /** A moto at the heart of the booth placed at x, the given dyes (colour, count, ...) in its slots; the player uses it. */
    static VehicleEntity enCabine(ServerPlayer j, int x, Object... colorants) {
        // The dye for colour c goes into the booth slot numbered by its id (m_41060_), and the
        // tests read stock(x) with that same index, so stock(x)[RED.m_41060_()] is the red bin.
        BlockPos coeur = new BlockPos(x, 0, 3);
        // The arguments must alternate DyeColor and Integer in pairs: an odd count overruns the
        // array, and a swapped pair fails its cast.
        for (int i = 0; i < colorants.length; i += 2) {
            DyeColor c = (DyeColor) colorants[i];
            Cabine.colorants(HOTE.level, coeur).insertItem(c.m_41060_(), new ItemStack(DyeItem.m_41082_(c), (Integer) colorants[i + 1]), false);
        }
        VehicleEntity moto = Vehicles.MOTO.get().m_20615_(HOTE.level);
        // Puts the moto at the block centre above the heart (x + 0.5, 3.5), where a player's
        // interaction reaches it.
        moto.m_7678_(x + 0.5, 0, 3.5, 0, 0);
        HOTE.level.m_7967_(moto);
        HOTE.tick(1);
        j.interactOn(moto, InteractionHand.MAIN_HAND);
        // f_36096_ is the player's open container menu, so this proves the interaction opened the
        // paint menu rather than some other screen.
        assertInstanceOf(PeintureMenu.class, j.f_36096_);
        return moto;
    }

    static int[] stock(int x) { return Cabine.stock(HOTE.level, new BlockPos(x, 0, 3)); }

    /**
     * Throws on an empty message list, because the index becomes -1, so call it only after an
     * action that sends a message.
     */
    static String dernier(ServerPlayer j) { return ((MutableComponent) j.messages.get(j.messages.size() - 1)).text; }

    /**
     * Clicks run in the given order and their results are thrown away; call clickMenuButton
     * directly when a click's success must be asserted.
     */
    static void cliquer(ServerPlayer j, int... boutons) { for (int b : boutons) j.clickMenuButton(b); }

    @Test
    void laCabinePeintLeMelangeSurLesCiblesAvecSesColorantsEtSonCourant() {
        avecCourant(() -> {
            ServerPlayer j = poserCabine(7000);
            try {
                VehicleEntity moto = enCabine(j, 7000, RED, 8, BLUE, 8);
                // The whole bodywork is chosen by default; add the LEDs, red and blue, metallic.
                cliquer(j, ZONE + CIBLES.indexOf(LED), COLORANT + RED.m_41060_(), COLORANT + BLUE.m_41060_(), FINITION + 2);
                // Unpowered: refused with its message, nothing taken.
                assertFalse(j.clickMenuButton(PEINDRE));
                assertEquals("message.moretransport_bike.peinture.courant", dernier(j));
                // Trace: the bin started with 8 red, and the refusal leaves it at 8.
                assertEquals(8, stock(7000)[RED.m_41060_()]);
                assertTrue(Tuning.de(moto).peinture().isEmpty());

                // The 2500 units go into the block above the booth's corner, from its top face.
                // The tick that follows runs before the retry.
                Caps.get(HOTE.level, Capabilities.EnergyStorage.BLOCK, new BlockPos(7001, 2, 4), Direction.UP).receiveEnergy(2500, false);
                HOTE.tick(1);
                assertTrue(j.clickMenuButton(PEINDRE));
                // Five targets: each dye once per target.
                assertEquals(3, stock(7000)[RED.m_41060_()]);
                assertEquals(3, stock(7000)[BLUE.m_41060_()]);
                int rgb = Melange.couleur(List.of(RED, BLUE));
                Tuning t = Tuning.de(moto);
                // The keys are compared as a list, so the painted zones must come back in
                // CARROSSERIE's order, not merely as the same set.
                assertEquals(Tuning.CARROSSERIE, List.copyOf(t.peinture().keySet()));
                assertEquals(new Tuning.Couche(rgb, Tuning.Finition.METALLISE), t.peinture().get("cadre"));
                // The LED colour ends up in the habillage, not in the paint map, with an empty kit
                // and -1 in its last field.
                assertEquals(new Tuning.Habillage("", rgb, -1), t.habillage());
                assertTrue(CabinePeintureTest.coeur(7000).auTravail());
            } finally {
                nettoyer(new BlockPos(6999, 0, 0), new BlockPos(7001, 2, 4));
            }
        });
    }

    @Test
    void filmsKitsLivreesEtOrigineAuForfaitEtLeManqueNeCouteRien() {
        ServerPlayer j = poserCabine(7020);
        try {
            VehicleEntity moto = enCabine(j, 7020, WHITE, 8, RED, 10);
            // The caisse alone in red, then a carbon film with no mix: one dye from the fullest bin, colour and finish kept.
            cliquer(j, ZONE + 1, ZONE + 2, ZONE + 3, COLORANT + RED.m_41060_(), FINITION + 1);
            assertTrue(j.clickMenuButton(PEINDRE));
            cliquer(j, COLORANT + RED.m_41060_(), ZONE + 1, FILM + 1);
            assertTrue(j.clickMenuButton(PEINDRE));
            // Finish and film come from FINITION + 1 and FILM + 1, and the colour from red alone.
            Tuning.Couche rouge = new Tuning.Couche(Melange.couleur(List.of(RED)), Tuning.Finition.MAT, "carbone");
            assertEquals(rouge, Tuning.de(moto).peinture().get("caisse"));
            // Zones that were never painted get no key at all.
            assertFalse(Tuning.de(moto).peinture().containsKey("flancs"));
            assertEquals(8, stock(7020)[RED.m_41060_()]);
            // Taking the film off is free; with nothing to change the button does nothing.
            j.clickMenuButton(FILM);
            assertTrue(j.clickMenuButton(PEINDRE));
            assertEquals("", Tuning.de(moto).peinture().get("caisse").film());
            // The same state a second time is refused, and nothing is charged: 8 + 8 = 16 dyes
            // remain.
            assertFalse(j.clickMenuButton(PEINDRE));
            assertEquals(16, stock(7020)[RED.m_41060_()] + stock(7020)[WHITE.m_41060_()]);

            // A kit: 4 dyes of any colour; the paint stays.
            assertTrue(j.clickMenuButton(KIT + 2));
            assertEquals("flammes", Tuning.de(moto).habillage().kit());
            // The kit costs 4 dyes of any colour: 16 − 4 = 12.
            assertEquals(12, stock(7020)[RED.m_41060_()] + stock(7020)[WHITE.m_41060_()]);

            // Paint, kit and a part (fitted by an operator) survive save and load, and go to the client twin.
            HOTE.server.getCommands().performPrefixedCommand(new CommandSourceStack(j, 2), "/moto essai piece selle rallye");
            Tuning t = Tuning.de(moto);
            assertEquals("rallye", t.piece("selle"));
            // lu is rebuilt from the saved NBT. jumeau only receives the packed dirty entity data,
            // the way a client copy would.
            VehicleEntity lu = Vehicles.MOTO.get().m_20615_(HOTE.level), jumeau = Vehicles.MOTO.get().m_20615_(HOTE.level);
            lu.m_20258_(moto.save(new CompoundTag()));
            assertEquals(t, Tuning.de(lu));
            jumeau.m_20088_().assign(moto.m_20088_().packDirty());
            assertEquals(t, Tuning.de(jumeau));

            // A factory livery: 6 dyes, the livery, paint and kit reset. Origine: free, clears the paint. Both keep the parts.
            assertTrue(j.clickMenuButton(LIVREE + 1));
            assertEquals(1, moto.livree());
            // The livery resets paint and kit but keeps the fitted parts, so the result equals t
            // without its paint.
            assertEquals(t.sansPeinture(), Tuning.de(moto));
            cliquer(j, COLORANT + WHITE.m_41060_(), PEINDRE, ORIGINE);
            assertEquals(t.sansPeinture(), Tuning.de(moto));
            assertEquals(1, moto.livree());
            // Trace: the livery takes 6 (12 → 6). The white repaint then costs 2 (6 → 4), and
            // Origine takes nothing.
            assertEquals(4, stock(7020)[RED.m_41060_()] + stock(7020)[WHITE.m_41060_()]);

            // At most three dyes in a mix. A dye the booth lacks, or a livery beyond the stock: its message, nothing taken.
            cliquer(j, COLORANT + BLUE.m_41060_(), COLORANT + BLACK.m_41060_(), COLORANT + GREEN.m_41060_());
            // White is still selected from earlier, so only blue and black fit into the three-dye
            // mix and green is dropped. The list keeps the order of clicks.
            assertEquals(List.of(WHITE, BLUE, BLACK), ((PeintureMenu) j.f_36096_).melange());
            assertFalse(j.clickMenuButton(PEINDRE));
            assertEquals("message.moretransport_bike.peinture.colorants", dernier(j));
            // LIVREE + 0 is refused because 4 dyes are left and a livery needs 6. The count and
            // the livery stay unchanged.
            assertFalse(j.clickMenuButton(LIVREE));
            assertEquals(1, moto.livree());
            assertEquals(4, stock(7020)[RED.m_41060_()] + stock(7020)[WHITE.m_41060_()]);
            assertEquals(t.sansPeinture(), Tuning.de(moto));
        } finally {
            nettoyer(new BlockPos(7019, 0, 0), new BlockPos(7021, 2, 4));
        }
    }

    @Test
    void leStyleSurLePontPrendLaPieceEtRendLAncienne() {
        ServerPlayer j = poserPont(7100);
        VehicleEntity moto = GarageTest.garage(j, 7100);
        Item rallye = Engins.objet("maxiscooter_selle_rallye"), confort = Engins.objet("maxiscooter_selle_confort");
        try {
            j.clickMenuButton(GarageMenu.BOUTON_STYLE);
            assertInstanceOf(TuningMenu.class, j.f_36096_);
            // Without the part: its message, nothing fitted; a slot the maxi-scooter lacks (guidon) is refused.
            assertFalse(j.clickMenuButton(TuningMenu.bouton("selle", "rallye")));
            assertEquals("message.moretransport_bike.tuning.manque", dernier(j));
            assertFalse(j.clickMenuButton(TuningMenu.bouton("guidon", "route")));
            assertEquals(Tuning.ORIGINE, Tuning.de(moto));

            // The part leaves the inventory; the next one sends the old one back, dropped when the inventory is full.
            j.m_150109_().m_6836_(0, new ItemStack(rallye, 2));
            j.m_150109_().m_6836_(1, new ItemStack(confort));
            assertTrue(j.clickMenuButton(TuningMenu.bouton("selle", "rallye")));
            // Trace: two rally seats in slot 0. Fitting one leaves 1.
            assertEquals(1, j.m_150109_().m_18947_(rallye));
            assertTrue(j.clickMenuButton(TuningMenu.bouton("selle", "confort")));
            assertEquals("confort", Tuning.de(moto).piece("selle"));
            // Fitting the comfort seat consumes it and returns the rally seat: 1 + 1 = 2.
            assertEquals(2, j.m_150109_().m_18947_(rallye));
            // Slots 1–35 are filled with full stacks. Only slot 0 holds anything else, the rally
            // seats, so a returned comfort seat has no room.
            for (int i = 1; i < 36; i++) j.m_150109_().m_6836_(i, new ItemStack(Items.f_42416_, 64));
            assertTrue(j.clickMenuButton(TuningMenu.bouton("selle", "rallye")));
            assertEquals(1, j.m_150109_().m_18947_(rallye));
            // The dropped comfort seat must appear as an item entity inside the same box the
            // cleanup clears.
            assertTrue(HOTE.level.m_45976_(ItemEntity.class, new AABB(7097, -1, -2, 7104, 4, 6)).stream().anyMatch(e -> e.getItem().m_150930_(confort)));

            // In creative, free both ways.
            j.m_150109_().m_6836_(0, ItemStack.f_41583_);
            j.m_143403_(GameType.CREATIVE);
            assertTrue(j.clickMenuButton(TuningMenu.bouton("bulle", "haute")));
            // In creative, "origine" removes the seat without giving it back. The rally count
            // stays 0, and only the screen is left fitted.
            assertTrue(j.clickMenuButton(TuningMenu.bouton("selle", "origine")));
            assertEquals(Map.of("bulle", "haute"), Tuning.de(moto).pieces());
            assertEquals(0, j.m_150109_().m_18947_(rallye));
        } finally {
            nettoyer(new BlockPos(7097, 0, -2), new BlockPos(7104, 4, 6));
        }
    }
}
