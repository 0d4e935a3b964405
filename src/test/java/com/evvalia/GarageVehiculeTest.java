/*
 * Tests the vehicle's garage rules on the launcher's server level, each test at its own x near
 * 1200. Every test builds its scene with Engins (player, vehicles from eggs, fuel), advances the
 * world with hote.tick, and asserts on the vehicle's menu, fuel, key, Mecanique and chat. Each
 * test ends with Engins.ranger on its x. The engine test edits live registry tag sets through
 * etiquette and removes its entries before it ends, so no other test sees them.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.usure.Cle;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Mecanique;
import com.evvalia.usure.Moteurs;
import com.morecubic.port1201.Composants;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Jobs 5, 13, 14 and 15: the vehicle's menu and refuelling, its key, engine wear, punctures and patches. */
class GarageVehiculeTest {
    private final Launcher hote = Hote.get();

    @Test
    void leMenuBidonCoffreEtBoutons() {
        // The player stands at z -3.5 beside the three vehicles, which are spawned 4 blocks apart
        // along x.
        ServerPlayer j = Engins.joueur(1204.5, -3.5);
        VehicleEntity police = Engins.pondre(j, Vehicles.OEUF_POLICE.get(), 1200, 0);
        VehicleEntity moto = Engins.pondre(j, Vehicles.OEUF_MOTO.get(), 1204, 0);
        VehicleEntity trail = Engins.pondre(j, Vehicles.OEUF_TRAIL1.get(), 1208, 0);
        hote.tick(1);
        Engins.ouvrir(j, police);
        VehicleMenu menu = assertInstanceOf(VehicleMenu.class, j.f_36096_);
        assertSame(police, menu.vehicule());
        // The slot count is the vehicle's own slots followed by the player's; glisser and remettre
        // index the player's part from PREMIERE_DU_SAC.
        assertEquals(47, menu.f_38839_.size());

        // What is not fuel skips the fuel slot for the trunk; a lava bucket pours 10 mB a tick and leaves a bucket.
        glisser(j, new ItemStack(Garage.RUSTINE.get(), 2));
        assertTrue(police.bidon().m_7983_());
        assertEquals(2, police.coffre().m_8020_(0).m_41613_());
        glisser(j, new ItemStack(Items.f_42448_));
        hote.tick(1);
        assertSame(Items.f_42446_, police.bidon().m_8020_(0).m_41720_());
        assertEquals(10, police.carburant());
        // 1 tick gives 10 mB and 99 more give 990, so 100 ticks at 10 mB make 1000.
        hote.tick(99);
        assertEquals(1000, police.carburant());

        // Button 0: the ignition; button 1: the beacon, where the profile has one.
        j.clickMenuButton(VehicleMenu.CONTACT);
        assertTrue(police.contact());
        // clickMenuButton returns whether the button applied; the moto below has no beacon, so the
        // same click returns false.
        assertTrue(j.clickMenuButton(VehicleMenu.GYROPHARE));
        assertTrue(police.gyrophare());
        j.clickMenuButton(VehicleMenu.CONTACT);
        assertFalse(police.contact());
        Engins.ouvrir(j, moto);
        assertFalse(j.clickMenuButton(VehicleMenu.GYROPHARE));
        assertFalse(moto.gyrophare());

        // Gasoline: 10 mB a tick from a can, a whole bucket at once from a bucket-like container.
        Engins.ouvrir(j, trail);
        glisser(j, Engins.bidon(300, false));
        hote.tick(10);
        // 10 ticks at 10 mB give 100. Another 25 ticks could give 250 more, but the can held only
        // 300, so the total stops at 300.
        assertEquals(100, trail.carburant());
        hote.tick(25);
        assertEquals(300, trail.carburant());
        // The empty can is quick-moved out of CASE_BIDON to free the slot for the bucket-like can.
        j.clickSlot(VehicleMenu.CASE_BIDON, 0, ClickType.QUICK_MOVE);
        // A bucket-like can only gives up its 1000 mB in one drain of 1000 or more. At 0 mB its
        // container becomes an f_42446_ stack, which is what the slot holds after one tick.
        glisser(j, Engins.bidon(1000, true));
        hote.tick(1);
        assertSame(Items.f_42446_, trail.bidon().m_8020_(0).m_41720_());
        hote.tick(70);
        assertEquals(1000, trail.carburant());

        // The inventory key opens it for its rider only; the menu closes 8 blocks away, or with the vehicle.
        j.m_6915_();
        // Not riding, so the inventory key opens no vehicle menu.
        j.openInventory();
        assertNull(j.f_36096_);
        // A plain interaction, without the sneak that ouvrir adds, mounts the moto.
        j.interactOn(moto, InteractionHand.MAIN_HAND);
        j.openInventory();
        assertSame(moto, ((VehicleMenu) j.f_36096_).vehicule());
        j.m_8127_();
        // At z 9 the player is 9 blocks from the moto at z 0, past the 8-block limit, so one tick
        // closes the menu.
        j.m_6021_(1204.5, 0, 9);
        hote.tick(1);
        assertNull(j.f_36096_);
        Engins.ouvrir(j, trail);
        trail.m_146870_();
        hote.tick(1);
        assertNull(j.f_36096_);
        // trail is not passed because it was already removed; the sweep catches anything else near
        // x 1204.
        Engins.ranger(1204, j, police, moto);
    }

    @Test
    void laCleGraveeAuPremierTickDemarreSonEnginSeulement() {
        ServerPlayer j = Engins.joueur(1224.5, -3.5);
        VehicleEntity a = Engins.pondre(j, Vehicles.OEUF_MOTO.get(), 1220, 0);
        VehicleEntity b = Engins.pondre(j, Vehicles.OEUF_MOTO.get(), 1224, 0);
        // The egg's "Garage" value marks the engine as removed, so this vehicle has fuel but
        // nothing to start.
        VehicleEntity sansMoteur = Engins.pondre(j, oeuf(Vehicles.OEUF_MOTO.get(), "Depose", Mecanique.SANS_MOTEUR), 1228, 0);
        // The key slot is empty until the first tick, when the key is engraved with the vehicle's
        // UUID and model.
        assertTrue(a.mecanique().cle().m_7983_());
        hote.tick(1);
        Cle.Engin lien = Composants.get(a.mecanique().cle().m_8020_(0), Garage.ENGIN_DE_LA_CLE.get());
        assertEquals(a.m_20148_(), lien.id());
        assertEquals("entity.moretransport_bike.moto", lien.modele());
        Engins.demarrer(j, a, 100);
        assertTrue(a.contact());

        // Taken out, the key cuts the engine, which no longer starts; no new key comes.
        Engins.ouvrir(j, a);
        // Quick-moving the key to the player takes it out of CASE_CLE.
        j.clickSlot(VehicleMenu.CASE_CLE, 0, ClickType.QUICK_MOVE);
        hote.tick(1);
        assertFalse(a.contact());
        j.clickMenuButton(VehicleMenu.CONTACT);
        assertFalse(a.contact());
        // Five more ticks and the slot stays empty, so no new key is engraved once the first has
        // been taken.
        hote.tick(5);
        assertTrue(a.mecanique().cle().m_7983_());

        // Another vehicle's key fits the slot but starts nothing; its own key, shift-clicked back, does.
        Engins.ouvrir(j, b);
        j.clickSlot(VehicleMenu.CASE_CLE, 0, ClickType.QUICK_MOVE);
        Engins.ouvrir(j, a);
        // b's key is shift-clicked into a's slot; the next assertion shows it is still tied to b.
        remettre(j, p -> Cle.ouvre(p, b));
        assertTrue(Cle.ouvre(a.mecanique().cle().m_8020_(0), b));
        j.clickMenuButton(VehicleMenu.CONTACT);
        assertFalse(a.contact());
        j.clickSlot(VehicleMenu.CASE_CLE, 0, ClickType.QUICK_MOVE);
        // a's own key goes back in from the player's side, and the ignition works again.
        remettre(j, p -> Cle.ouvre(p, a));
        j.clickMenuButton(VehicleMenu.CONTACT);
        assertTrue(a.contact());

        // Nor without its engine.
        Engins.demarrer(j, sansMoteur, 100);
        assertFalse(sansMoteur.contact());
        // The engine stack is empty, which explains the refusal even with 100 mB of fuel.
        assertTrue(sansMoteur.mecanique().moteur().m_41619_());
        Engins.ranger(1224, j, a, b, sansMoteur);
    }

    @Test
    void leMoteurSUseEnRoulantSelonSesEtiquettes() {
        ServerPlayer j = Engins.joueur(1230.5, -3.5);
        // 72000 - 30 = 71970. At 1200 wear a hour this is 59 full hours of the 60 rated (60 × 1200
        // = 72000), 30 wear short of worn out.
        VehicleEntity v = Engins.pondre(j, oeuf(Vehicles.OEUF_MOTO.get(), "UsureMoteur", 72000 - 30), 1230, 0);
        hote.tick(1);
        Mecanique m = v.mecanique();
        assertEquals(71970, Moteurs.usure(m.moteur()));
        assertEquals(59, m.heures());
        assertEquals(60, m.heuresTenues(), "untagged: 60 hours");
        assertEquals(1, m.voyantMoteur());

        // Worn while the rider holds the throttle, twice as fast under boost; worn out: slower, no boost.
        j.interactOn(v, InteractionHand.MAIN_HAND);
        Engins.demarrer(j, v, 1000);
        // Running without the throttle for 10 ticks adds no wear.
        hote.tick(10);
        assertEquals(71970, Moteurs.usure(m.moteur()));
        j.f_20902_ = 1f;
        hote.tick(10);
        // With the throttle held, 10 ticks add 10: one per tick.
        assertEquals(71980, Moteurs.usure(m.moteur()));
        j.rideJump(100);
        hote.tick(10);
        // Under boost, 10 ticks add 20, two per tick, which reaches exactly 72000.
        assertEquals(72000, Moteurs.usure(m.moteur()));
        assertTrue(m.moteurUse());
        assertEquals(2, m.voyantMoteur());
        assertFalse(v.m_7132_());
        hote.tick(100);
        // Over 100 ticks the last tick's z step is 0.7 times ConduiteTest.PLEIN, within 0.01.
        assertEquals(0.7 * ConduiteTest.PLEIN, v.m_20189_() - v.f_19856_, 0.01);

        // Rated life: iron 40 hours, before precision 80.
        Set<Item> fer = etiquette("fer"), precision = etiquette("precision");
        Item moteur = m.moteur().m_41720_();
        precision.add(moteur);
        hote.tick(1);
        assertEquals(80, m.heuresTenues());
        fer.add(moteur);
        hote.tick(1);
        // Tagged both fer and precision, the engine is rated 40, so fer wins when both tags are
        // present.
        assertEquals(40, m.heuresTenues());
        fer.remove(moteur);
        // The tags are removed again so later tests see the engine untagged.
        precision.remove(moteur);
        Engins.ranger(1230, j, v);
    }

    @Test
    void lesBlocsQuiCreventEtLesRustines() {
        BlockPos pic = new BlockPos(1240, -1, 12);
        // The ground block at z 12, on the bike's path, is replaced by the puncturing block.
        Engins.monde().m_46597_(pic, Blocks.f_152588_.m_49966_());
        ServerPlayer j = Engins.joueur(1240.5, -3.5);
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_MOTO.get(), 1240, 0);
        hote.tick(1);
        Mecanique m = v.mecanique();
        j.interactOn(v, InteractionHand.MAIN_HAND);
        Engins.demarrer(j, v, 1000);
        j.f_20902_ = 1f;
        // The bike drives from z 0; up to z 10 every tick must leave the tyre light at 0, then 10
        // more ticks cross z 12.
        while (v.m_20189_() < 10) {
            assertEquals(0, m.voyantPneu(), "plain ground punctures nothing");
            hote.tick(1);
        }
        hote.tick(10);
        assertTrue(m.pneuCreve(0) && m.pneuCreve(1));
        assertEquals(2, m.voyantPneu());
        hote.tick(60);
        // With flat tyres the last z step is 0.3 of PLEIN, against 0.7 for a worn engine.
        assertEquals(0.3 * ConduiteTest.PLEIN, v.m_20189_() - v.f_19856_, 0.01, "flat, slow");

        // Patches: the front tyre first, then the rear; with no flat tyre the click mounts.
        j.f_20902_ = 0f;
        // Sneak is held for a single tick, then let go, so the clicks below are plain
        // interactions.
        j.setShiftKeyDown(true);
        hote.tick(1);
        j.setShiftKeyDown(false);
        ItemStack rustines = new ItemStack(Garage.RUSTINE.get(), 4);
        j.m_21008_(InteractionHand.MAIN_HAND, rustines);
        // Each click patches one flat tyre, front first, and uses one patch, so 4 become 2; the
        // third click finds nothing to patch and mounts.
        j.interactOn(v, InteractionHand.MAIN_HAND);
        assertTrue(!m.pneuCreve(0) && m.pneuCreve(1));
        j.interactOn(v, InteractionHand.MAIN_HAND);
        assertEquals(0, m.voyantPneu());
        assertNull(j.m_20202_());
        j.interactOn(v, InteractionHand.MAIN_HAND);
        assertSame(v, j.m_20202_());
        assertEquals(2, rustines.m_41613_());

        // A tyre with three patches takes no more: it must be changed.
        VehicleEntity usee = Engins.pondre(j, oeuf(Vehicles.OEUF_MOTO.get(), "Pneus", 1 | 3 << 2), 1244, 0);
        hote.tick(1);
        j.m_8127_();
        j.m_21008_(InteractionHand.MAIN_HAND, rustines);
        j.interactOn(usee, InteractionHand.MAIN_HAND);
        // The refusal is read from the text key of the last chat message the player got.
        assertEquals("message.moretransport_bike.pneu_a_changer", ((MutableComponent) j.messages.get(j.messages.size() - 1)).text);
        assertEquals(2, rustines.m_41613_());
        assertNull(j.m_20202_());
        assertTrue(usee.mecanique().pneuCreve(0));
        // Stone is put back so later runs find plain ground at z 12.
        Engins.monde().m_46597_(pic, Blocks.STONE.m_49966_());
        Engins.ranger(1240, j, v, usee);
    }

    /** The stack into the player's first hotbar slot, then shift-clicked into the vehicle. */
    private static void glisser(ServerPlayer j, ItemStack pile) {
        // Overwrites whatever the player's inventory slot 0 held.
        j.m_150109_().m_6836_(0, pile);
        // The quick-move uses menu slot PREMIERE_DU_SAC + 27, where the test expects inventory
        // slot 0, after the 27 main slots.
        j.clickSlot(VehicleMenu.PREMIERE_DU_SAC + 27, 0, ClickType.QUICK_MOVE);
    }

    /** Shift-clicks the first stack of the player's side of the open menu that matches. */
    private static void remettre(ServerPlayer j, Predicate<ItemStack> quoi) {
        // Only the player's side is scanned, from PREMIERE_DU_SAC to the end of the menu; the
        // first match is moved, and no match fails the test.
        for (int i = VehicleMenu.PREMIERE_DU_SAC; i < j.f_36096_.f_38839_.size(); i++)
            if (quoi.test(j.f_36096_.m_38853_(i).m_7993_())) {
                j.clickSlot(i, 0, ClickType.QUICK_MOVE);
                return;
            }
        fail("not in the inventory");
    }

    /** An egg whose vehicle carries this "Garage" value, as the assembly bench writes it. */
    private static ItemStack oeuf(Item item, String cle, int valeur) {
        ItemStack oeuf = new ItemStack(item);
        CompoundTag garage = new CompoundTag();
        garage.m_128405_(cle, valeur);
        CompoundTag entite = new CompoundTag();
        entite.m_128365_("Garage", garage);
        // The nesting is EntityTag, then Garage, then cle with valeur, all on the egg's
        // CompoundTag.
        oeuf.m_41784_().m_128365_("EntityTag", entite);
        return oeuf;
    }

    private static Set<Item> etiquette(String palier) {
        // Returns the live set, not a copy, so callers change the registry's tag directly; the tag
        // is named moteurs/ followed by palier, in the mod's namespace.
        return ((MappedRegistry<Item>) BuiltInRegistries.f_257033_).tags
                .computeIfAbsent(new ResourceLocation(Vehicles.MODID, "moteurs/" + palier), k -> new HashSet<>());
    }
}
