/*
 * Exercises the assembly bench on the server side. A player places the bench, opens its menu,
 * picks a recipe or lets the first part pick it, feeds the three parts, and collects an egg whose
 * engine wear and tyre state pass into the spawned vehicle. Other tests cover refused parts, the
 * choice locking after the first part, taking a part back, breaking a bench that holds parts, a
 * saved bench whose recipe is gone, and recipes surviving the client stream codec. Each test works
 * in its own x area, and its finally block calls nettoyer.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.block.BatiMontageBlock;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.BatiMontageMenu;
import com.evvalia.recette.MontageRecipe;
import com.evvalia.usure.Garage;
import com.morecubic.port1201.Composants;
import com.morecubic.port1201.Recettes;
import com.morecubic.port1201.RecipeHolder;
import java.time.Duration;
import java.util.List;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 12: the assembly bench, used by a player with the montage recipes the mod ships. Area x 3000..3030. */
class BatiMontageTest {
    private static final Launcher HOTE = Hote.get();
    /** The recipe files the mod ships, by name, sorted. */
    private static final List<String> MONTAGES = new ResourceManager("data").m_214159_("recipes", id -> id.m_135827_().equals(Vehicles.MODID))
            .keySet().stream().map(id -> id.m_135815_().replaceAll("recipes/|\\.json", "")).sorted().toList();

    @Test
    void unEnginSeMontePieceParPieceEtSortEnOeufQuiGardeLUsure() {
        // The player stands at z -1.5, just north of the bench placed at z 0.
        ServerPlayer p = Engins.joueur(3000.5, -1.5);
        BlockPos ou = new BlockPos(3000, 0, 0);
        try {
            // poser uses the bench item on the top of the block below ou, so the bench lands at
            // ou.
            BatiMontageBlockEntity bati = poser(p, ou);
            assertEquals(Direction.WEST, HOTE.level.m_8055_(ou).m_61143_(BatiMontageBlock.FACING), "player faces south");
            // The single bench item was used up, leaving the hand empty.
            assertTrue(p.m_21205_().m_41619_());

            // Using the bench with an empty hand opens BatiMontageMenu.
            utiliser(p, ItemStack.f_41583_, ou);
            BatiMontageMenu menu = assertInstanceOf(BatiMontageMenu.class, p.f_36096_);
            assertEquals(MONTAGES, menu.montages().stream().map(r -> r.id().m_135815_()).toList());
            // Menu button ids are recipe indices in MONTAGES order; choosing moto sets the bench's
            // chosen rank to that index.
            assertTrue(p.clickMenuButton(MONTAGES.indexOf("moto")));
            assertEquals(MONTAGES.indexOf("moto"), bati.rangChoisi());

            // The moto recipe takes the maxiscooter engine and both maxiscooter wheels.
            ItemStack moteur = piece("maxiscooter_moteur"), avant = piece("maxiscooter_roue_avant"), arriere = piece("maxiscooter_roue_arriere");
            // 5 × 1200 = 6000 wear units, which the egg keeps as UsureMoteur 6000 and the vehicle
            // later reports as 5 hours.
            Composants.set(moteur, Garage.USURE_MOTEUR.get(), 5 * 1200);
            Composants.set(avant, Garage.PNEU.get(), 1 | 1 << 1); // punctured, one patch
            Composants.set(arriere, Garage.PNEU.get(), 2 << 1);   // two patches
            // Each single-item stack is emptied by one use, one step per part.
            for (ItemStack s : List.of(moteur, avant, arriere)) {
                utiliser(p, s, ou);
                assertTrue(s.m_41619_());
            }
            assertTrue(bati.fini());
            // p.sounds records what the player heard; the last entry is the sound of completing
            // the third step.
            assertEquals(SoundEvents.f_12275_, p.sounds.get(p.sounds.size() - 1));

            // An empty hand on the finished bench gives the egg and resets the bench to step 0
            // with no choice.
            utiliser(p, ItemStack.f_41583_, ou);
            ItemStack oeuf = p.m_21205_();
            assertEquals(Vehicles.OEUF_MOTO.get(), oeuf.m_41720_());
            // The carried state sits under EntityTag, then Garage, in the egg's tag.
            CompoundTag garage = oeuf.m_41783_().m_128469_("EntityTag").m_128469_("Garage");
            // The combined tyre value expected, 1 | 1 << 2 | 2 << 4 = 37, built from the front's
            // puncture and patch and the rear's two patches.
            int pneus = 1 | 1 << 2 | 2 << 4;
            assertEquals(6000, garage.m_128451_("UsureMoteur"));
            assertEquals(pneus, garage.m_128451_("Pneus"));
            assertEquals(0, bati.etape());
            assertEquals(-1, bati.rangChoisi());

            // Using the egg on the top of the block below (3000, 0, 4) spawns the moto there after
            // one tick.
            utiliser(p, oeuf, new BlockPos(3000, -1, 4), Direction.UP);
            HOTE.tick(1);
            VehicleEntity moto = HOTE.level.m_45976_(VehicleEntity.class, new AABB(new BlockPos(3000, 0, 4))).get(0);
            assertEquals(Vehicles.MOTO.get(), moto.m_6095_());
            // 6000 units read back as 5 hours, confirming the 1200 per hour used above.
            assertEquals(5, moto.mecanique().heures());
            // The tyre state reaches the vehicle's synchronised data unchanged.
            assertEquals(pneus, moto.m_20088_().m_135370_(VehicleEntity.USURE_PNEUS));
        } finally {
            nettoyer(ou);
        }
    }

    @Test
    void choixPiecesRefuseesRepriseEtCasse() {
        ServerPlayer p = Engins.joueur(3010.5, -1.5);
        BlockPos ou = new BlockPos(3010, 0, 0);
        int quad = MONTAGES.indexOf("quad");
        try {
            BatiMontageBlockEntity bati = poser(p, ou);
            utiliser(p, ItemStack.f_41583_, ou);
            p.clickMenuButton(MONTAGES.indexOf("moto"));
            // OUBLIER clears a choice made through the menu, back to -1.
            p.clickMenuButton(BatiMontageMenu.OUBLIER);
            assertEquals(-1, bati.rangChoisi());

            // No choice: only a first step is taken; a wrong part is refused with its sound, nothing taken.
            ItemStack roue = piece("quad_roue_avant");
            // A front wheel is no recipe's first step, so with nothing chosen it is refused. The
            // result is CONSUME, the stack is untouched, and the refusal sound comes last.
            assertEquals(InteractionResult.CONSUME, utiliser(p, roue, ou));
            assertEquals(1, roue.m_41613_());
            assertEquals(SoundEvents.f_12209_.m_203334_(), p.sounds.get(p.sounds.size() - 1));
            ItemStack desequilibre = piece("quad_moteur");
            // A desequilibre tag on the engine makes the bench refuse it, even though an engine is
            // a first step.
            desequilibre.m_41784_().m_128405_("moreindustry_workshop:desequilibre", 1);
            utiliser(p, desequilibre, ou);
            assertEquals(1, desequilibre.m_41613_());
            assertEquals(0, bati.etape());

            // The first step of any recipe chooses it, one copy taken; the choice is then locked.
            ItemStack moteurs = piece("quad_moteur");
            // Two engines, of which only one is taken: each step consumes a single item.
            moteurs.setCount(2);
            utiliser(p, moteurs, ou);
            assertEquals(1, moteurs.m_41613_());
            // The first part picked the quad recipe without any menu choice.
            assertEquals(quad, bati.rangChoisi());
            p.clickMenuButton(MONTAGES.indexOf("moto"));
            p.clickMenuButton(BatiMontageMenu.OUBLIER);
            // Once a part is placed, the menu buttons neither change nor clear the choice.
            assertEquals(quad, bati.rangChoisi());
            utiliser(p, moteurs, ou);
            // A second engine is refused and the count stays 1, because the next step is not an
            // engine.
            assertEquals(1, moteurs.m_41613_());
            utiliser(p, roue, ou);
            utiliser(p, piece("quad_roue_arriere"), ou);
            assertEquals(3, bati.etape());

            // Sneaking with an empty hand takes back the last part.
            p.setShiftKeyDown(true);
            // Sneaking with an empty hand takes back the rear wheel: the step goes from 3 to 2 and
            // the wheel returns to the inventory.
            utiliser(p, ItemStack.f_41583_, ou);
            p.setShiftKeyDown(false);
            assertEquals(2, bati.etape());
            assertEquals(1, p.m_150109_().m_18947_(Engins.objet("quad_roue_arriere")));

            // Breaking the bench drops every placed part (and the bench).
            HOTE.level.m_46961_(ou, true);
            // Drops sorted by name: the bench item and the two parts still placed. The rear wheel
            // was taken back before the break.
            assertEquals(List.of("bati_de_montage", "quad_moteur", "quad_roue_avant"), tombes(ou));
        } finally {
            nettoyer(ou);
        }
    }

    /** A bench saved with a recipe the data no longer has: breaking it ends and drops its parts. */
    @Test
    void unBatiDontLaRecetteADisparuSeCasse() {
        ServerPlayer p = Engins.joueur(3020.5, -1.5);
        BlockPos ou = new BlockPos(3020, 0, 0);
        try {
            BatiMontageBlockEntity bati = poser(p, ou);
            utiliser(p, piece("quad_moteur"), ou);
            utiliser(p, piece("quad_roue_avant"), ou);
            // Saved, then loaded back once the data no longer has its recipe.
            CompoundTag sauve = bati.m_5995_();
            sauve.m_128359_("montage", Vehicles.MODID + ":disparu");
            bati.m_142466_(sauve);

            // Breaking must finish within 5 seconds, so a bench whose recipe lookup fails cannot
            // hang the test run.
            assertTimeoutPreemptively(Duration.ofSeconds(5), () -> HOTE.level.m_46961_(ou, true));
            // Both placed parts still drop although the recipe is unknown.
            assertEquals(List.of("bati_de_montage", "quad_moteur", "quad_roue_avant"), tombes(ou));
        } finally {
            nettoyer(ou);
        }
    }

    /** The recipes the client receives: each written by MontageRecipe.Serialiseur's stream codec and read back. */
    @Test
    void lesMontagesPassentParLeFluxCommeLeClientLesRecoit() {
        RecipeManager serveur = HOTE.server.getRecipeManager();
        List<RecipeHolder<MontageRecipe>> ici = BatiMontageBlockEntity.montages(HOTE.level);
        // sentToClient yields the recipes after the stream round trip, for comparison with the
        // server's own list.
        List<RecipeHolder<MontageRecipe>> recus = Recettes.getAllRecipesFor(serveur.sentToClient(), Vehicles.MONTAGE.get());
        assertEquals(MONTAGES.size(), recus.size());
        for (RecipeHolder<MontageRecipe> recu : recus) {
            // Pairs each received recipe with the local one through its index in MONTAGES, relying
            // on montages returning recipes in that order.
            MontageRecipe r = recu.value(), s = ici.get(MONTAGES.indexOf(recu.id().m_135815_())).value();
            // A distinct object shows the recipe was decoded rather than shared.
            assertNotSame(s, r);
            assertEquals(recu.id(), r.m_6423_());
            assertEquals(s.resultat().m_41720_(), r.resultat().m_41720_());
            assertEquals(s.etapes(), r.etapes());
            // Every shipped recipe has exactly three steps: the engine and its two wheels.
            assertEquals(3, r.etapes().size());
        }
    }

    private static BatiMontageBlockEntity poser(ServerPlayer p, BlockPos ou) {
        // Clicks the top face of the block under ou, so the bench is placed at ou itself.
        utiliser(p, new ItemStack(Vehicles.BATI_OBJET.get()), ou.m_7495_(), Direction.UP);
        return (BatiMontageBlockEntity) HOTE.level.m_7702_(ou);
    }

    private static InteractionResult utiliser(ServerPlayer p, ItemStack enMain, BlockPos ou) {
        // NORTH is the side that faces the players, who stand at negative z.
        return utiliser(p, enMain, ou, Direction.NORTH);
    }

    private static InteractionResult utiliser(ServerPlayer p, ItemStack enMain, BlockPos ou, Direction face) {
        p.m_21008_(InteractionHand.MAIN_HAND, enMain);
        // The hit point is the block's x and y centre on its north edge in z, consistent with the
        // north face.
        return p.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(ou.m_123341_() + 0.5, ou.m_123342_() + 0.5, ou.m_123343_()), face, ou, false));
    }

    private static ItemStack piece(String nom) {
        // Engins.objet resolves a mod item by name; each call gives a fresh stack of one.
        return new ItemStack(Engins.objet(nom));
    }

    /** The items lying around the block, by name. */
    private static List<String> tombes(BlockPos ou) {
        // A 1-block margin around the bench catches the items that scatter when it breaks.
        return HOTE.level.m_45976_(ItemEntity.class, new AABB(ou).m_82400_(1)).stream()
                .map(e -> BuiltInRegistries.f_257033_.m_7981_(e.getItem().m_41720_()).m_135815_()).sorted().toList();
    }

    /** The bench, its drops, the vehicle and the player go. */
    private static void nettoyer(BlockPos ou) {
        HOTE.level.m_46597_(ou, Blocks.f_50016_.m_49966_());
        // A 6-block margin reaches the vehicle spawned at z 4 and the player at z -1.5, and
        // removes both.
        for (Entity e : HOTE.level.m_6249_(null, new AABB(ou).m_82400_(6), e -> true)) e.m_146870_();
        // Removed players are dropped from the server's list so the next test's player starts
        // fresh.
        HOTE.server.m_6846_().getPlayers().removeIf(Entity::m_213877_);
    }
}
