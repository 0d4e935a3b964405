/*
 * Checks vehicle entities through the shared test host. Each test spawns vehicles next to a player
 * made by Engins.joueur, advances the world with Hote.get().tick, and then asserts on the entity,
 * on the blocks around it or on its saved tag. Every test works in its own strip of x (1000, 1050,
 * 1060, 1070..1080, 1090), so what one test leaves behind cannot reach another. Each test ends
 * with Engins.ranger on its strip. The headlight test also changes the shared world's day time and
 * puts it back before it leaves.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.*;

import com.evvalia.entity.VehicleEntity;
import com.evvalia.usure.Garage;
import com.evvalia.usure.Moteurs;
import com.morecubic.port1201.Composants;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.Test;

/** Jobs 3, 7 and 8 and the pumps' side of job 21: spawning, damage and death, save and load, headlights, the tank. */
class VehiculeTest {
    @Test
    void chaqueOeufPondSonEnginAvecSesAttributsEtSonGabarit() {
        // One loop checks every vehicle name, the fixed names from DemarrageTest followed by the
        // scanned egg names. The vehicles are spaced 4 blocks apart from x 1000, so they land at
        // 1000, 1004, 1008 and so on.
        ServerPlayer j = Engins.joueur(1000.5, -3.5);
        List<String> noms = new ArrayList<>(DemarrageTest.FIXES);
        noms.addAll(Vehicles.OEUFS_SCANNED.keySet());
        int x = 1000;
        for (String nom : noms) {
            VehicleEntity v = Engins.pondre(j, Engins.objet(nom), x, 0);
            assertNotNull(v, nom);
            // The spawned entity's type must be the very registry entry for MODID:name, so an egg
            // that spawns another vehicle fails here.
            assertSame(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(Vehicles.MODID, nom)), v.m_6095_());
            assertEquals(nom, v.profil().nom());
            // The hitbox must follow the profile: width and height are read from profil(), so
            // changing a profile changes these expectations with it.
            assertEquals(v.profil().largeur(), v.getBbWidth());
            assertEquals(v.profil().hauteur(), v.m_20206_());
            // Every vehicle must give the same values, whatever its profile: 80 for both reads,
            // then 10, 1.0 and 0.32.
            assertEquals(80f, v.m_21223_());
            assertEquals(80f, v.m_21233_());
            assertEquals(10, v.m_21230_());
            assertEquals(1.0, v.m_21133_(Attributes.f_22278_));
            assertEquals(0.32, v.m_21133_(Attributes.f_22279_), 1e-9);
            assertEquals(1.0f, v.maxUpStep(), 1e-6f, "climbs a whole block");
            // 1e6 is a very large distance, yet the answer must still be false, which the message
            // reads as never despawning.
            assertFalse(v.m_6785_(1e6), "never despawns");
            x += 4;
        }
        Engins.ranger(1020, j);
    }

    @Test
    void degatsChuteCreatifEtButinALaMort() {
        ServerLevel monde = Engins.monde();
        ServerPlayer j = Engins.joueur(1050.5, -3.5);
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_QUAD.get(), 1050, 0);
        Hote.get().tick(1);

        // Immune types, and its own rider's blows.
        for (var type : List.of(DamageTypes.f_268722_, DamageTypes.f_268612_, DamageTypes.f_268613_, DamageTypes.f_268585_,
                DamageTypes.f_268469_, DamageTypes.f_268444_, DamageTypes.f_268434_, DamageTypes.f_268576_))
            assertFalse(v.m_6469_(new DamageSource(type), 5f), type.toString());
        // The player first mounts through interactOn. While he rides, attack returns false. After
        // m_8127_ the same attack lands and costs exactly one point, taking 80 to 79.
        j.interactOn(v, InteractionHand.MAIN_HAND);
        assertFalse(j.attack(v));
        j.m_8127_();
        assertTrue(j.attack(v));
        assertEquals(79f, v.m_21223_());

        // Falls: five blocks of margin, half the damage.
        v.m_6021_(1050.5, 8, 0.5);
        // Thirty ticks give the drop time to finish before m_20096_ is checked.
        Hote.get().tick(30);
        assertTrue(v.m_20096_());
        assertEquals(79f, v.m_21223_());
        v.m_6021_(1050.5, 15, 0.5);
        Hote.get().tick(30);
        assertEquals(75f, v.m_21223_(), "ceil((15 - 5 - 3) x 0.5) = 4");

        // One blow of a creative player: the fuel slot, the trunk and the key fall.
        v.bidon().m_6836_(0, new ItemStack(Items.f_42446_));
        v.coffre().m_6836_(4, new ItemStack(Garage.RUSTINE.get(), 5));
        j.m_143403_(GameType.CREATIVE);
        assertTrue(j.attack(v));
        assertFalse(v.m_6084_());
        // The drops in a box around x 1050 are compared as an ordered list: fuel item, then trunk
        // item, then key. A different drop order fails the test.
        List<Item> butin = monde.m_45976_(ItemEntity.class, new AABB(1045, -2, -5, 1056, 5, 6)).stream()
                .map(e -> e.getItem().m_41720_()).toList();
        assertEquals(List.of(Items.f_42446_, Garage.RUSTINE.get(), Garage.CLE.get()), butin);
        Engins.ranger(1050, j);
    }

    @Test
    void lEnginChargeGardeChaqueChamp() {
        ServerPlayer j = Engins.joueur(1060.5, -3.5);
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_POLICE.get(), 1060, 0);
        Hote.get().tick(1);
        // The tag is saved from a live vehicle, then every field is overwritten with a value that
        // is not the default. A field that load ignores, or that save rewrites, then breaks the
        // equality checked after loading.
        CompoundTag balise = v.save(new CompoundTag());
        balise.m_128405_("Carburant", 640);
        balise.m_128405_("AVerser", 300);
        balise.m_128379_("Contact", true);
        balise.m_128379_("Gyrophare", true);
        balise.m_128405_("Livree", 2);
        balise.m_128405_("Pot", 1);
        balise.m_128365_("Bidon", new ItemStack(Items.f_42446_).m_41739_(new CompoundTag()));
        CompoundTag garage = balise.m_128469_("Garage");
        // Pneus packs two 4-bit fields. 1 | 2 << 4 = 1 + 32 = 33, and the loaded mecanique must
        // return the same code.
        garage.m_128405_("Pneus", 1 | 2 << 4);
        garage.m_128405_("Depose", 4);
        CompoundTag tuning = new CompoundTag();
        tuning.m_128359_("Peinture", "rouge");
        balise.m_128365_("Tuning", tuning);
        // One position, packed as a long by m_121878_, is enough to show that the Lumieres array
        // round-trips.
        balise.m_128365_("Lumieres", new LongArrayTag(new long[]{new BlockPos(1060, 0, 9).m_121878_()}));
        v.coffre().m_6836_(8, new ItemStack(Garage.RUSTINE.get(), 3));
        balise.m_128365_("Coffre", v.coffre().m_7927_());
        // The engine stack is read out of the saved Garage tag, given a wear of 12 x 1200 = 14400,
        // and written back. The later check 14400 / 1200 = 12 then proves that the wear survived
        // loading.
        ItemStack moteur = ItemStack.m_41712_(garage.m_128469_("Moteur"));
        Composants.set(moteur, Garage.USURE_MOTEUR.get(), 12 * 1200);
        garage.m_128365_("Moteur", moteur.m_41739_(new CompoundTag()));

        // A fresh entity that was never added to the world reads the tag. Saving it again must
        // give a tag equal to the one it loaded.
        VehicleEntity lu = Vehicles.POLICE.get().m_20615_(Engins.monde());
        lu.m_20258_(balise);
        assertEquals(balise, lu.save(new CompoundTag()));
        assertEquals(640, lu.carburant());
        assertTrue(lu.contact() && lu.gyrophare());
        assertEquals(3, lu.coffre().m_8020_(8).m_41613_());
        assertSame(Garage.CLE.get(), lu.mecanique().cle().m_8020_(0).m_41720_());
        assertEquals(1 | 2 << 4, lu.mecanique().pneus().code());
        assertEquals(12, Moteurs.usure(lu.mecanique().moteur()) / 1200);
        Engins.ranger(1060, j, v);
    }

    @Test
    void pharesLaNuitMoteurTournantPuisEteints() {
        ServerLevel monde = Engins.monde();
        long heure = monde.getDayTime();
        ServerPlayer j = Engins.joueur(1070.5, -3.5);
        VehicleEntity moto = Engins.pondre(j, Vehicles.OEUF_MOTO.get(), 1070, 0);
        VehicleEntity cross = Engins.pondre(j, Vehicles.OEUF_DIRTBIKE.get(), 1080, 0);
        Hote.get().tick(1);
        // 18000 makes it night. The starting time is kept in heure and restored at the end because
        // the world is shared.
        monde.setDayTime(18000);
        // Both bikes are started with the same argument, so only their type decides which one
        // lights blocks.
        Engins.demarrer(j, moto, 500);
        Engins.demarrer(j, cross, 500);
        Hote.get().tick(30);
        // After 31 ticks nothing is lit yet, since the engine must run for 36 ticks first. Ten
        // more ticks pass that point.
        assertTrue(lumieres(monde, 1070).isEmpty(), "36 ticks of running first");
        Hote.get().tick(10);
        // The lights sit at z 4, 7, 10 and 13 in front of the moto and carry levels 11, 15, 15 and
        // 15.
        assertEquals(List.of(11, 15, 15, 15), List.of(4, 7, 10, 13).stream()
                .map(d -> monde.m_8055_(new BlockPos(1070, 0, d)).m_61143_(LightBlock.f_153657_)).toList());
        assertEquals(4, lumieres(monde, 1070).size());
        assertTrue(lumieres(monde, 1080).isEmpty(), "a dirtbike has no headlights");

        // At 6000, which is day, one tick removes the lights, and one tick back at night restores
        // all four.
        monde.setDayTime(6000);
        Hote.get().tick(1);
        assertTrue(lumieres(monde, 1070).isEmpty(), "none by day");
        monde.setDayTime(18000);
        Hote.get().tick(1);
        assertEquals(4, lumieres(monde, 1070).size());
        // demarrer with 0 stops the engine and the lights go within one tick. The same call again
        // restarts it, and after 40 ticks, past the 36-tick wait, the four lights are back.
        Engins.demarrer(j, moto, 0);
        Hote.get().tick(1);
        assertTrue(lumieres(monde, 1070).isEmpty(), "off with the engine");
        Engins.demarrer(j, moto, 0);
        Hote.get().tick(40);
        assertEquals(4, lumieres(monde, 1070).size());
        // Removing the moto clears its lights at once, with no tick needed.
        moto.m_146870_();
        assertTrue(lumieres(monde, 1070).isEmpty(), "gone with the vehicle");
        monde.setDayTime(heure);
        Engins.ranger(1070, j, cross);
    }

    /**
     * Scans y 0..2 and z 0..19 at the given x, one column per y, and returns the positions holding
     * Blocks.f_152480_ in y-then-z order.
     */
    private static List<BlockPos> lumieres(ServerLevel monde, int x) {
        List<BlockPos> l = new ArrayList<>();
        for (int y = 0; y < 3; y++)
            for (int z = 0; z < 20; z++)
                if (monde.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_152480_)) l.add(new BlockPos(x, y, z));
        return l;
    }

    @Test
    void lesPompesRemplissentLeReservoirDEssenceSeulement() {
        ServerPlayer j = Engins.joueur(1090.5, -3.5);
        VehicleEntity v = Engins.pondre(j, Vehicles.OEUF_TRAIL1.get(), 1090, 0);
        // The fluid capability is requested with a null side and exposes a single tank of 1000.
        IFluidHandler pompe = Caps.get(v, Capabilities.FluidHandler.ENTITY, null);
        assertEquals(1, pompe.getTanks());
        assertEquals(1000, pompe.getTankCapacity(0));
        // SIMULATE reports 400 while carburant stays at 0. EXECUTE then adds 400, and a further
        // 900 is clipped to the 600 left, so the tank reaches 1000.
        assertEquals(400, pompe.fill(new FluidStack(Engins.ESSENCE, 400), FluidAction.SIMULATE));
        assertEquals(0, v.carburant());
        assertEquals(400, pompe.fill(new FluidStack(Engins.ESSENCE, 400), FluidAction.EXECUTE));
        assertEquals(600, pompe.fill(new FluidStack(Engins.ESSENCE, 900), FluidAction.EXECUTE), "up to the brim");
        assertEquals(1000, v.carburant());
        // Any fluid other than Engins.ESSENCE is refused and draining returns empty.
        // getFluidInTank also reads empty while carburant holds 1000, so the tank only accepts
        // fuel.
        assertEquals(0, pompe.fill(new FluidStack(new Fluid(), 100), FluidAction.EXECUTE), "only gasoline");
        assertFalse(pompe.isFluidValid(0, new FluidStack(new Fluid(), 100)));
        assertTrue(pompe.drain(100, FluidAction.EXECUTE).isEmpty(), "fill only");
        assertTrue(pompe.getFluidInTank(0).isEmpty());
        assertEquals(1000, v.carburant());
        Engins.ranger(1090, j, v);
    }
}
