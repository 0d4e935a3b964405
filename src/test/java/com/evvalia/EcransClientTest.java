/*
 * Opens each of the mod's screens on the client through AuVolant's helpers. It reads what a screen
 * draws by hovering over points, clicks its buttons, then checks the state those clicks reached on
 * the server. Points are given as offsets within a panel of a stated width and height; the bench's
 * scroll call builds its point the same way, as half the window size less the panel plus the
 * offset. Each test works at its own x, and its finally block clears a box around it, so a failing
 * assertion still leaves the area empty for the next test.
 */
package com.evvalia;

import static com.evvalia.AuVolant.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.client.BatiMontageScreen;
import com.evvalia.client.screen.VehicleScreen;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.Machines;
import com.evvalia.garage.client.CabinePeintureScreen;
import com.evvalia.recette.MontageRecipe;
import com.evvalia.tuning.Cabine;
import com.evvalia.tuning.PeintureMenu;
import com.evvalia.tuning.PiecesStyle;
import com.evvalia.tuning.Tuning;
import com.evvalia.tuning.TuningMenu;
import com.evvalia.tuning.client.PeintureScreen;
import com.evvalia.tuning.client.TuningScreen;
import com.evvalia.usure.client.GarageScreen;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Job 25: the vehicle, bench, garage, tuning, booth and paint screens open from their menus, show their state, and their buttons reach the server menu. */
class EcransClientTest {
    /** Panel sizes of the screens. */
    private static final int L = 176, H = 188, BL = 256, BH = 208;

    @Test
    void leTableauDeBordMetLeContactEtLeGyrophare() {
        aller(6000.5, 3.5);
        VehicleEntity v = pondre(Vehicles.OEUF_POLICE.get(), new BlockPos(6000, -1, 0));
        try {
            interagir(v, true);
            assertInstanceOf(VehicleScreen.class, jeu().f_91080_);
            // A fresh police vehicle shows an empty 1000 tank, 100%, 0 of 60 hours and an ignition
            // offering Switch on.
            assertTrue(survoler(L, H, 31, 26).containsAll(List.of("Fuel 0 / 1000", "100%", "0 h / 60 h", "Switch on")));
            assertTrue(survoler(L, H, 60, 45).contains("Repair at a lift with plates"));

            // A lava bucket from the hotbar into the fuel slot; then ignition and beacon, each with a click sound.
            moi().m_150109_().m_6836_(0, new ItemStack(Items.f_42448_));
            cliquer(L, H, 16, 172);
            cliquer(L, H, 88, 30);
            // Five host ticks run after the bucket moves, and the ignition click that follows must
            // succeed.
            HOTE.tick(5);
            assertTrue(cliquer(L, H, 31, 26));
            assertTrue(v.contact());
            // The last entry in the sound manager's entendus list must be SoundEvents.f_12490_.
            assertSame(SoundEvents.f_12490_, jeu().m_91106_().entendus.get(jeu().m_91106_().entendus.size() - 1).son());
            cliquer(L, H, 135, 26);
            assertTrue(v.gyrophare());
            List<String> t = survoler(L, H, 135, 26);
            assertTrue(t.contains("Beacon off"));
            // The tooltip's fuel figure must match v.carburant() at this moment, whatever the
            // engine has used since.
            assertTrue(t.contains("Fuel " + v.carburant() + " / 1000"));
            assertTrue(survoler(L, H, 31, 26).contains("Switch off"));

            // The key taken out to the hotbar: the empty slot and the button say so.
            cliquer(L, H, 16, 30);
            cliquer(L, H, 34, 172);
            // One host tick runs before the hover checks read the emptied key slot.
            HOTE.tick(1);
            assertTrue(survoler(L, H, 16, 30).contains("Key"));
            assertTrue(survoler(L, H, 31, 26).contains("No key"));
        } finally {
            // The box runs from two blocks before to five past the spawn point, covering the
            // vehicle.
            ranger(new BlockPos(5998, 0, -2), new BlockPos(6002, 3, 5));
        }
    }

    @Test
    void leBatiChoisitDansSaListeTantQuAucunePieceNEstPosee() {
        aller(6020.5, 0.5);
        BlockPos bati = new BlockPos(6020, 0, 2);
        // The bench item is used on the block below bati, so the bench stands at bati.
        clic(new ItemStack(Vehicles.BATI_OBJET.get()), bati.m_7495_(), false);
        BatiMontageBlockEntity be = (BatiMontageBlockEntity) HOTE.level.m_7702_(bati);
        // The bench's recipes in the order its rows show them; index 2 is the third row.
        var montages = BatiMontageBlockEntity.montages(HOTE.level);
        try {
            clic(ItemStack.f_41583_, bati, false);
            assertInstanceOf(BatiMontageScreen.class, jeu().f_91080_);
            assertTrue(survoler(BL, BH, 0, 0).contains("No vehicle chosen"));

            // A row chooses its recipe; the chosen row again forgets it.
            cliquer(BL, BH, 50, 65);
            assertEquals(2, be.rangChoisi());
            MontageRecipe m = montages.get(2).value();
            assertTrue(survoler(BL, BH, 0, 0).containsAll(List.of("Next part", "0 / " + m.etapes().size())));
            cliquer(BL, BH, 50, 65);
            assertEquals(-1, be.rangChoisi());

            // The wheel scrolls the ten recipes by a row: the top row is now the second one.
            jeu().f_91080_.m_6050_((jeu().largeur - BL) / 2 + 50, (jeu().hauteur - BH) / 2 + 30, -1);
            // After the scroll, the top row at y 29 holds recipe 1.
            cliquer(BL, BH, 50, 29);
            assertEquals(1, be.rangChoisi());

            // A piece placed: the list no longer chooses; the grid tells placed and next.
            m = montages.get(1).value();
            // Placing step 0's part locks the choice, so the same row click below leaves
            // rangChoisi at 1.
            clic(new ItemStack(m.etape(0).piece()), bati, false);
            cliquer(BL, BH, 50, 65);
            assertEquals(1, be.rangChoisi());
            // The grid cell at 19,154 is step 0, ending with its part name and Fitted; the cell 18
            // further on is still To fit.
            assertEquals(List.of(new ItemStack(m.etape(0).piece()).m_41786_().getString(), "Fitted"), fin(survoler(BL, BH, 19, 154), 2));
            assertEquals("To fit", fin(survoler(BL, BH, 37, 154), 1).get(0));
            // The progress text drawn by the gui shows 1 of the recipe's steps.
            assertTrue(jeu().f_91063_.gui.textes.contains("1 / " + m.etapes().size()));
        } finally {
            ranger(bati, bati.m_6630_(2));
        }
    }

    @Test
    void leGarageMontreLesPiecesEtOuvreLeStyle() {
        aller(6040.5, 0.5);
        clic(new ItemStack(Machines.PONT_OBJET.get()), new BlockPos(6040, -1, 3), false);
        VehicleEntity v = pondre(Vehicles.OEUF_TRAIL1.get(), new BlockPos(6040, 0, 3));
        try {
            // An empty-hand click at z 2 and 65 host ticks run before the vehicle on the lift is
            // opened.
            clic(ItemStack.f_41583_, new BlockPos(6040, 0, 2), false);
            HOTE.tick(65);
            interagir(v, false);
            assertInstanceOf(GarageScreen.class, jeu().f_91080_);
            assertTrue(survoler(L, H, 0, 0).containsAll(List.of("100%", "0 h / 60 h", "Style")));

            // The front wheel taken out to the hotbar leaves the vehicle; its empty slot is named.
            cliquer(L, H, 142, 48);
            cliquer(L, H, 16, 172);
            HOTE.tick(1);
            // Slot 0 is the front wheel, now off the vehicle.
            assertFalse(v.mecanique().rouePosee(0));
            assertTrue(survoler(L, H, 142, 48).contains("Front wheel"));

            // Style: the server opens the tuning menu; a part in stock is fitted from its pastille.
            cliquer(L, H, 130, 8);
            assertInstanceOf(TuningMenu.class, moi().f_36096_);
            assertInstanceOf(TuningScreen.class, jeu().f_91080_);
            // The rallye selle style item goes into hotbar slot 1; the tuning panel is 284 by 184.
            moi().m_150109_().m_6836_(1, PiecesStyle.objet(v, "selle", "rallye"));
            assertTrue(survoler(284, 184, 219, 41).containsAll(List.of("Rally", "In stock: 1")));
            cliquer(284, 184, 219, 41);
            assertEquals("rallye", Tuning.de(v).piece("selle"));
            // Fitting uses up the item, leaving slot 1 empty.
            assertTrue(moi().m_150109_().m_8020_(1).m_41619_());
            assertTrue(survoler(284, 184, 219, 41).contains("Fitted"));
        } finally {
            ranger(new BlockPos(6039, 0, 1), new BlockPos(6041, 3, 5));
        }
    }

    @Test
    void laCabinePrendSesColorantsEtLaPeintureChoisitSurLeServeur() {
        aller(6060.5, 0.5);
        // coeur is one block past the entrance along z; the booth is placed from the block below
        // entree.
        BlockPos entree = new BlockPos(6060, 0, 2), coeur = entree.m_7918_(0, 0, 1);
        clic(new ItemStack(Machines.CABINE_OBJET.get()), entree.m_7495_(), false);
        try {
            clic(ItemStack.f_41583_, entree, false);
            assertInstanceOf(CabinePeintureScreen.class, jeu().f_91080_);
            assertTrue(survoler(176, 166, 0, 0).contains("Ready"));
            // The same hover, run inside Engins.avecCourant, must instead show Needs power.
            Engins.avecCourant(() -> assertTrue(survoler(176, 166, 0, 0).contains("Needs power")));

            // Three red dyes from the hotbar into the red slot: the booth holds them.
            moi().m_150109_().m_6836_(0, new ItemStack(DyeItem.m_41082_(DyeColor.RED), 3));
            cliquer(176, 166, 16, 150);
            // The red slot sits at x 124, worked out as 8 + 6 x 18 + 8.
            cliquer(176, 166, 8 + 6 * 18 + 8, 48);
            HOTE.tick(1);
            // Cabine.stock is indexed by the dye's m_41060_ value; the core block holds 3 red.
            assertEquals(3, Cabine.stock(HOTE.level, coeur)[DyeColor.RED.m_41060_()]);

            // A vehicle with style parts in the booth opens the paint menu; its buttons choose on both sides.
            jeu().m_91152_(null);
            VehicleEntity v = pondre(Vehicles.OEUF_TRAIL1.get(), coeur);
            interagir(v, false);
            assertInstanceOf(PeintureScreen.class, jeu().f_91080_);
            // The server-side open menu of the player, whose choices the clicks below must change.
            PeintureMenu serveur = (PeintureMenu) moi().f_36096_;
            // The red button at 265,123 shows the booth's stock of 3; clicking it adds red to the
            // mix.
            assertTrue(survoler(300, 282, 265, 123).contains("color.minecraft.red: 3"));
            cliquer(300, 282, 265, 123);
            cliquer(300, 282, 190, 20);
            cliquer(300, 282, 240, 164);
            // After the three clicks the server menu holds a mix of red, the zones flancs, garde
            // and cadre in that order, and the second finish.
            assertEquals(List.of(DyeColor.RED), serveur.melange());
            assertEquals(List.of("flancs", "garde", "cadre"), List.copyOf(serveur.zones()));
            assertEquals(Tuning.Finition.values()[1], serveur.finition());
            // The client's own menu must hold the same mix as the server's.
            assertEquals(serveur.melange(), ((PeintureMenu) jeu().f_91074_.f_36096_).melange());
            // The paint button's label carries the count 3.
            assertTrue(survoler(300, 282, 0, 0).contains("Paint (3)"));
        } finally {
            // The box covers entree and coeur, from one block west of the entrance to one east,
            // two up and two along z.
            ranger(entree.m_7918_(-1, 0, 0), entree.m_7918_(1, 2, 2));
        }
    }

    /** The last n texts drawn. */
    private static List<String> fin(List<String> textes, int n) {
        // n must not exceed the list size; subList returns a view over the last n entries.
        return textes.subList(textes.size() - n, textes.size());
    }
}
