/*
 * Checks on the client what the launcher records while drawing a vehicle's dashboard and its
 * tooltips. Through the static AuVolant helpers each test moves the player, spawns a moto, ticks
 * HOTE, then reads the frame buffers: their texts, item stacks, vertex list and count by
 * render-type name. Each test clears its own box in finally, so a failed assertion still leaves
 * the area empty.
 */
package com.evvalia;

import static com.evvalia.AuVolant.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Moteurs;
import com.morecubic.port1201.Composants;
import java.util.List;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;

/** Job 26: the in-world dashboard and key of the vehicles, the key, engine hours and tyre tooltips. */
class InstrumentsClientTest {
    /**
     * The render-type name that each drawn block of the dashboard is counted under; one block
     * shows as 8 entries, hence the × 8 and / 8 below.
     */
    private static final String PAVE = "m_269058_";
    /**
     * The colour that the unlit pieces carry in the vertex list.
     */
    private static final int ETEINT = 0xFF2A3D52;

    @Test
    void lEcranDeBordSuitLeContactLAllureEtLaCle() {
        aller(6200.5, -3.5);
        VehicleEntity v = pondre(Vehicles.OEUF_MOTO.get(), new BlockPos(6200, -1, 0));
        try {
            // Off with its key: OFF on the screen and the key in its barrel, no panel.
            HOTE.tick(1);
            MultiBufferSource.BufferSource t = jeu().f_91063_.tampons;
            assertTrue(t.textes.contains("OFF"));
            assertEquals(List.of(Garage.CLE.get()), t.objets.stream().map(ItemStack::m_41720_).toList());
            assertEquals(0, t.count(PAVE));

            // Ridden, running: the panel, the rev bar lit as heard, two gauges (tracks and fills), both faces.
            interagir(v, false);
            Engins.demarrer(moi(), v, 500);
            HOTE.tick(20);
            t = jeu().f_91063_.tampons;
            VehicleEntity vu = (VehicleEntity) jeu().f_91073_.m_6815_(v.m_19879_());
            // (1 + 12 + 4) × 8 = 136 entries: one panel, 12 rev segments and 4 gauge blocks.
            assertEquals((1 + 12 + 4) * 8, t.count(PAVE));
            long eteints = t.liste.stream().filter(s -> s.couleur() == ETEINT).count() / 8;
            // Unlit blocks are 12 minus the lit segments, plus 2. For example, a heard rev of 0.5
            // lights 6 segments and leaves 12 - 6 + 2 = 8.
            assertEquals(12 - Math.round(vu.regimeEntendu(1f) * 12) + 2, eteints);
            // More than 2 unlit means the rev bar is not fully lit at this rev.
            assertTrue(eteints > 2);

            // At full throttle: the speed in km/h and the labels.
            jeu().f_91066_.f_92085_.m_7249_(true);
            HOTE.tick(30);
            jeu().f_91066_.f_92085_.m_7249_(false);
            t = jeu().f_91063_.tampons;
            // The horizontal distance moved in a tick is in blocks per tick, and × 72 turns it
            // into km/h (20 ticks a second × 3.6). For example, 0.5 block a tick is 36 km/h.
            long kmh = Math.round(Math.hypot(vu.m_20185_() - vu.f_19854_, vu.m_20189_() - vu.f_19856_) * 72);
            assertTrue(kmh > 20);
            assertTrue(t.textes.containsAll(List.of(String.valueOf(kmh), "km/h", "KEY", "FUEL", "BODY", "ENG", "TYRE")));

            // Beyond 20 blocks nothing is drawn.
            aller(6200.5, v.m_20189_() + 25);
            assertEquals(0, jeu().f_91063_.tampons.count(PAVE));

            // The key taken out: neither OFF nor the key is shown.
            aller(6200.5, v.m_20189_() - 3);
            Engins.ouvrir(moi(), v);
            moi().clickSlot(1, 0, ClickType.PICKUP);
            // The stack in menu slot 1 is picked up and put down in slot 11.
            moi().clickSlot(11, 0, ClickType.PICKUP);
            moi().m_6915_();
            HOTE.tick(1);
            t = jeu().f_91063_.tampons;
            assertTrue(t.objets.isEmpty() && !t.textes.contains("OFF") && t.count(PAVE) == 0);
        } finally {
            // The box spans z -5 to 40, so it covers where the moto drove.
            ranger(new BlockPos(6198, 0, -5), new BlockPos(6202, 2, 40));
        }
    }

    @Test
    void lesInfobullesDisentLaCleLesHeuresEtLePneu() {
        aller(6220.5, 3.5);
        VehicleEntity v = pondre(Vehicles.OEUF_MOTO.get(), new BlockPos(6220, -1, 0));
        try {
            // The engraved key, hovered in the vehicle screen: the vehicle's name and its id's first four characters.
            interagir(v, true);
            // The UUID's first four characters, upper-cased with Locale.ROOT so the result does
            // not depend on the machine's locale.
            String marque = v.m_20148_().toString().substring(0, 4).toUpperCase(Locale.ROOT);
            assertTrue(survoler(176, 188, 16, 30).contains(v.m_6095_().m_20676_().getString() + " (" + marque + ")"));
            assertEquals("Blank", derniere(new ItemStack(Garage.CLE.get())).getString());

            // Engine hours against the rated 60: grey, gold from 80 %, red from 100 %.
            ItemStack moteur = v.mecanique().moteur().m_41777_();
            int[] heures = {47, 48, 60};
            ChatFormatting[] teintes = {ChatFormatting.GRAY, ChatFormatting.GOLD, ChatFormatting.RED};
            for (int i = 0; i < 3; i++) {
                // The value × 1200 + 1199 is the last wear that still shows that hour. 47 h is 78
                // % of 60 and shows grey, 48 h is 80 % and shows gold, 60 h is 100 % and shows
                // red.
                Composants.set(moteur, Garage.USURE_MOTEUR.get(), heures[i] * 1200 + 1199);
                assertLigne(heures[i] + " h / 60 h", teintes[i], derniere(moteur));
            }

            // A wheel's tyre: patches out of 3, flat in red.
            ItemStack roue = new ItemStack(Moteurs.piece(v, "_roue_avant"));
            // A fresh wheel shows only its name line.
            assertEquals(1, roue.getTooltipLines(jeu().f_91074_, TooltipFlag.NORMAL).size(), "no tyre line without tyre data");
            Composants.set(roue, Garage.PNEU.get(), 4);
            assertLigne("Tyre: 2 / 3 patches", ChatFormatting.GRAY, derniere(roue));
            Composants.set(roue, Garage.PNEU.get(), 3);
            // As the tests show, PNEU 4 gives an intact tyre with 2 patches in grey, and PNEU 3
            // gives a flat tyre with 1 patch in red.
            assertLigne("Flat tyre: 1 / 3 patches", ChatFormatting.RED, derniere(roue));
        } finally {
            ranger(new BlockPos(6218, 0, -2), new BlockPos(6222, 2, 5));
        }
    }

    private static Component derniere(ItemStack pile) {
        List<Component> l = pile.getTooltipLines(jeu().f_91074_, TooltipFlag.NORMAL);
        // The line under test is always the last, where these lines are added.
        return l.get(l.size() - 1);
    }

    private static void assertLigne(String texte, ChatFormatting teinte, Component ligne) {
        assertEquals(texte, ligne.getString());
        // The style is compared straight with the ChatFormatting value.
        assertEquals(teinte, ((MutableComponent) ligne).style);
    }
}
