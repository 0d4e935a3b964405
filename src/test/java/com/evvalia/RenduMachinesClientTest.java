/*
 * Builds machines from the launcher's client and inspects the last rendered frame: the block
 * models it asked for and the vertices in its buffers. The bench test walks a recipe piece by
 * piece, checking the solid pieces and the tint and pulsing alpha of the ghost of the next piece.
 * The second test follows where a lift platform and a paint carriage are drawn over the ticks.
 * tenir, demandes, fantome and coin all read the frame produced by the latest tick, so every check
 * must come after a tick, and ranger clears each machine's blocks afterwards.
 */
package com.evvalia;

import static com.evvalia.AuVolant.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.Machines;
import com.evvalia.tuning.PeintureMenu;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Sommet;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 23: a frame of the assembly bench, the lift and the paint booth, from the launcher's client (x 5200 to 5300). */
class RenduMachinesClientTest {
    /**
     * Model parts whose first drawn corner is followed from frame to frame.
     */
    private static final String PLATEAU = "pont_elevateur_plateau", CHARIOT = "cabine_peinture_chariot";

    @Test
    void leBatiMontreSesEtapesPoseesEtLeFantomeDeLaSuivante() {
        aller(5200.5, 0.5);
        BlockPos bati = new BlockPos(5200, 0, 3);
        clic(new ItemStack(Vehicles.BATI_OBJET.get()), bati.m_7495_(), false);
        // Holding an empty stack still runs a tick, so the next frame is drawn with nothing in
        // hand.
        tenir(ItemStack.f_41583_);
        // A bare bench, empty hand: the ghost of the first recipe's first piece.
        assertEquals(List.of("block/dirt_verte_moteur"), demandes());
        // The moto's engine in hand: its ghost, green, pulsing between 24 % and 52 % opaque.
        tenir(new ItemStack(Engins.objet("maxiscooter_moteur")));
        List<Integer> alphas = new ArrayList<>();
        // 45 ticks take in at least one whole pulse, so both bounds are seen; on every tick the
        // ghost is a single quad of four vertices.
        for (int t = 0; t < 45; t++) {
            HOTE.tick(1);
            List<Sommet> f = fantome();
            assertEquals(4, f.size());
            assertEquals(0x59FF66, f.get(0).couleur() & 0xFFFFFF);
            // Alpha is the colour's top byte: 61 and 132 out of 255 are the 24 % and 52 % above
            // (0.24 × 255 ≈ 61, 0.52 × 255 ≈ 132).
            alphas.add(f.get(0).couleur() >>> 24);
        }
        assertTrue(alphas.stream().allMatch(a -> a >= 61 && a <= 132) && alphas.contains(61) && alphas.contains(132), alphas.toString());

        // Placed: drawn solid; the next piece's ghost, red for another piece of the recipe, bluish for anything else.
        clic(new ItemStack(Engins.objet("maxiscooter_moteur")), bati, false);
        tenir(new ItemStack(Engins.objet("maxiscooter_roue_arriere")));
        assertEquals(List.of("block/maxiscooter_moteur", "block/maxiscooter_roue_avant"), demandes());
        // Four vertices in this render type: the single quad of the placed engine, since the ghost
        // is drawn in another type.
        assertEquals(4, jeu().f_91063_.tampons.count(RenderType.m_110463_().toString()));
        // The rear wheel belongs to the recipe but is not the next step, so it gets the red tint;
        // the bench item belongs to no step, so it gets the bluish one.
        assertEquals(0xFF4738, fantome().get(0).couleur() & 0xFFFFFF);
        tenir(new ItemStack(Vehicles.BATI_OBJET.get()));
        assertEquals(0xBFD8FF, fantome().get(0).couleur() & 0xFFFFFF);

        // Finished: every step drawn, no ghost.
        clic(new ItemStack(Engins.objet("maxiscooter_roue_avant")), bati, false);
        clic(new ItemStack(Engins.objet("maxiscooter_roue_arriere")), bati, false);
        tenir(ItemStack.f_41583_);
        assertEquals(List.of("block/maxiscooter_moteur", "block/maxiscooter_roue_avant", "block/maxiscooter_roue_arriere"), demandes());
        // Once all three pieces are on, no vertex in the blocks' atlas is left, so no ghost is
        // drawn.
        assertTrue(fantome().isEmpty());
        ranger(bati, bati);
    }

    @Test
    void lePlateauDuPontMonteAvecLuiEtLaCabineBalaieEnPeignant() {
        // The lift, facing south, its middle at z 3: scissor arms, ram and platform; the platform rises with the lift.
        aller(5220.5, 0.5);
        BlockPos milieu = new BlockPos(5220, 0, 3);
        clic(new ItemStack(Machines.PONT_OBJET.get()), milieu.m_7495_(), false);
        tenir(ItemStack.f_41583_);
        assertEquals(List.of("block/pont_elevateur_bras", "block/pont_elevateur_bras", "block/pont_elevateur_bras",
                "block/pont_elevateur_bras", "block/pont_elevateur_tige", "block/pont_elevateur_plateau"), demandes());
        // At rest the corner sits 3/16 above the block's top; raised, 14/16, so it travels 11/16
        // of a block in about 64 ticks.
        assertEquals(1 + 3 / 16.0, coin(PLATEAU).f_82480_, 1e-5, "underside 2 px below the 5 px top");
        // An empty-hand click on the middle block sets the lift rising.
        clic(ItemStack.f_41583_, milieu, false);
        HOTE.tick(29);
        double y = coin(PLATEAU).f_82480_;
        assertTrue(y > 1 + 6 / 16.0 && y < 1 + 11 / 16.0, "half-way: " + y);
        HOTE.tick(35);
        assertEquals(1 + 14 / 16.0, coin(PLATEAU).f_82480_, 1e-5, "raised: top at 16 px");
        // The lift spans three blocks along z around its middle, and all three are cleared.
        ranger(milieu.m_7918_(0, 0, -1), milieu.m_7918_(0, 0, 1));

        // The booth, facing south: its eight parts and four two-sided panes; at rest the carriage is parked.
        aller(5260.5, 0.5);
        BlockPos entree = new BlockPos(5260, 0, 3), coeur = entree.m_7918_(0, 0, 1);
        clic(new ItemStack(Machines.CABINE_OBJET.get()), entree.m_7495_(), false);
        VehicleEntity moto = pondre(Vehicles.OEUF_MOTO.get(), coeur);
        tenir(ItemStack.f_41583_);
        assertEquals(8, demandes().stream().filter(n -> n.startsWith("block/cabine_peinture_")).distinct().count());
        // 32 vertices: four panes, two sides each, one quad of four vertices per side.
        assertEquals(32, jeu().f_91063_.tampons.count("vitre_cabine"));
        Vec3 repos = coin(CHARIOT);
        HOTE.tick(1);
        // While idle, the carriage is drawn at the same place on two frames in a row.
        assertEquals(repos, coin(CHARIOT));
        // A coat from the paint menu (origin: free): gantry and carriage sweep the booth while it works.
        interagir(moto, false);
        // Picks the free origin in the opened paint menu, then closes the screen so that later
        // frames draw the world.
        jeu().f_91072_.m_105208_(moi().f_36096_.f_38840_, PeintureMenu.ORIGINE);
        jeu().m_91152_(null);
        List<Vec3> vus = new ArrayList<>();
        for (int t = 0; t < 10; t++) {
            HOTE.tick(1);
            vus.add(coin(CHARIOT));
        }
        // Ten distinct positions in ten ticks: the carriage moves on every tick while the booth
        // paints.
        assertEquals(10, vus.stream().distinct().count(), vus.toString());
        ranger(entree.m_7918_(-1, 0, 0), entree.m_7918_(1, 2, 2));
    }

    /** The local player holds this, for one tick and frame. */
    private static void tenir(ItemStack pile) {
        moi().m_21008_(InteractionHand.MAIN_HAND, pile);
        HOTE.tick(1);
    }

    /** The block models asked in the last frame. */
    private static List<String> demandes() {
        // Only paths under block/ are kept, so other models asked in the same frame are dropped;
        // the list keeps the frame's request order, which the list assertions depend on.
        return jeu().m_91304_().demandes.stream().map(ResourceLocation::m_135815_).filter(n -> n.startsWith("block/")).toList();
    }

    /** The ghost's vertices in the last frame: translucent, in the blocks' atlas. */
    private static List<Sommet> fantome() {
        // Only the ghost is drawn in a render type naming the blocks' atlas; placed pieces use
        // another type, so they are left out.
        return jeu().f_91063_.tampons.liste.stream().filter(s -> s.type().toString().contains("atlas/blocks")).toList();
    }

    /** Where the first corner of that part was drawn in the last frame. */
    private static Vec3 coin(String partie) {
        // Reuses the vehicle test's grouping by model, so the part must be drawn in that test's
        // cutout type, and its first vertex is taken as the first corner.
        return RenduVehiculeClientTest.monde(RenduVehiculeClientTest.parModele().get(partie).get(0));
    }
}
