/*
 * Builds the world fixtures the vehicle tests share: a test player, vehicles spawned by using an
 * egg on the ground, fuel cans, power and cleanup. The static block must run before any helper is
 * used. It starts the launcher, files the test fluid under the gasoline tag and gives every BIDON
 * stack a fluid handler, so cans made by bidon drain through contenu. A test usually calls joueur,
 * then pondre, demarrer or ouvrir, ticks the launcher, and ends with ranger on the same x. Every
 * helper reaches the level through Hote.get().
 */
package com.evvalia;

import com.evvalia.entity.Carburant;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.menu.VehicleMenu;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;
import com.morecubic.port1201.RegisterCapabilitiesEvent;
import java.util.HashSet;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

/** The tests' shared helper: a player and a vehicle on the flat ground of the launcher's level (x 1000 to 1400),
 *  items by name, the workshop mod's power. */
public final class Engins {
    private Engins() {}

    /** Another mod's gasoline (in the tag c:gasoline), and its can: a fluid handler drained 10 mB at a time, or only
     *  by whole buckets when it is bucket-like (then an empty bucket is left). */
    static final Fluid ESSENCE = new Fluid();
    /**
     * A bare item with no properties of its own; everything it does as a can comes from the
     * capability registered below.
     */
    static final Item BIDON = new Item(new Item.Properties());

    static {
        // Called first so the registry and capability calls that follow act on the started game.
        Hote.get();
        ((MappedRegistry<Fluid>) BuiltInRegistries.FLUID).tags.computeIfAbsent(Carburant.ESSENCE.location(), k -> new HashSet<>()).add(ESSENCE);
        // Each capability query builds a new handler over the queried stack; since that handler
        // writes into the stack's own tag, a drain stays on the stack.
        new RegisterCapabilitiesEvent().registerItem(Capabilities.FluidHandler.ITEM, (pile, c) -> contenu(pile), BIDON);
    }

    /**
     * The amount and the bucket-like flag are stored in the stack's CompoundTag under "mB" and
     * "seau", which is all the handler reads.
     */
    static ItemStack bidon(int mB, boolean seau) {
        ItemStack pile = new ItemStack(BIDON);
        pile.m_41784_().m_128405_("mB", mB);
        pile.m_41784_().m_128379_("seau", seau);
        return pile;
    }

    /**
     * The handler keeps t and reads "mB" on every call, so it always reports what the stack now
     * holds; fill returns 0 and isFluidValid false, so a can can only be emptied.
     */
    private static IFluidHandlerItem contenu(ItemStack pile) {
        CompoundTag t = pile.m_41784_();
        return new IFluidHandlerItem() {
            // A bucket-like can that reaches 0 mB reports an f_42446_ stack as its container,
            // which is what the vehicle's fuel slot then shows; otherwise the can stack itself.
            public ItemStack getContainer() { return t.m_128471_("seau") && t.m_128451_("mB") == 0 ? new ItemStack(Items.f_42446_) : pile; }
            public int getTanks() { return 1; }
            public FluidStack getFluidInTank(int i) { return new FluidStack(ESSENCE, t.m_128451_("mB")); }
            public int getTankCapacity(int i) { return 4000; }
            public boolean isFluidValid(int i, FluidStack f) { return false; }
            public int fill(FluidStack f, FluidAction a) { return 0; }
            public FluidStack drain(FluidStack f, FluidAction a) { return drain(f.getAmount(), a); }
            public FluidStack drain(int max, FluidAction a) {
                // Bucket-like cans are all or nothing: with 1000 mB, a max of 10 gives 0 and a max
                // of 1000 gives 1000. A plain can gives min(max, mB), so 300 mB gives 10 per call
                // for 30 calls.
                int n = t.m_128471_("seau") ? (max >= 1000 ? t.m_128451_("mB") : 0) : Math.min(max, t.m_128451_("mB"));
                // A simulated drain reports n without changing the tag.
                if (a.execute()) t.m_128405_("mB", t.m_128451_("mB") - n);
                return new FluidStack(ESSENCE, n);
            }
        };
    }

    static ServerLevel monde() {
        return Hote.get().level;
    }

    public static ServerPlayer joueur(double x, double z) {
        ServerPlayer j = new ServerPlayer(Hote.get().server, monde());
        j.m_7678_(x, 0, z, 0, 0);
        // Added to the level so ticks and entity lookups see the player; taking it out again is
        // left to ranger.
        monde().addNewPlayer(j);
        return j;
    }

    public static Item objet(String nom) {
        // nom is only the path; the namespace is always the mod's.
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(Vehicles.MODID, nom));
    }

    /** Runs the action with the workshop mod loaded, so the machines require power. */
    public static void avecCourant(Runnable action) {
        ModList.get().add(new ModContainer("moreindustry_workshop"));
        // The container is removed in finally, so an action that throws does not leave power
        // required for the tests that follow.
        try {
            action.run();
        } finally {
            ModList.get().remove("moreindustry_workshop");
        }
    }

    /** The player right-clicks the ground at (x, z) with the egg: the vehicle spawned there. */
    static VehicleEntity pondre(ServerPlayer j, Item oeuf, int x, int z) {
        return pondre(j, new ItemStack(oeuf), x, z);
    }

    static VehicleEntity pondre(ServerPlayer j, ItemStack oeuf, int x, int z) {
        // The egg replaces whatever the main hand held.
        j.m_21008_(InteractionHand.MAIN_HAND, oeuf);
        // The block at y -1 is the ground, and its UP face is clicked, so the search below looks
        // at y 0 to 1.
        BlockPos sol = new BlockPos(x, -1, z);
        j.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(sol), Direction.UP, sol, false));
        List<VehicleEntity> l = monde().m_45976_(VehicleEntity.class, new AABB(x, 0, z, x + 1, 1, z + 1));
        // Null when no vehicle stands in that one-block box; if several do, the first one listed
        // is returned.
        return l.isEmpty() ? null : l.get(0);
    }

    /** Fuel from a pump, then the ignition button of the vehicle's menu (inventory key if riding, else sneak + right-click). */
    static void demarrer(ServerPlayer j, VehicleEntity v, int mB) {
        // The vehicle is filled before CONTACT is clicked, so it has fuel when the ignition is
        // tried.
        Caps.get(v, Capabilities.FluidHandler.ENTITY, null).fill(new FluidStack(ESSENCE, mB), FluidAction.EXECUTE);
        ouvrir(j, v);
        j.clickMenuButton(VehicleMenu.CONTACT);
        j.m_6915_();
    }

    static void ouvrir(ServerPlayer j, VehicleEntity v) {
        if (j.m_20202_() == v) {
            j.openInventory();
            return;
        }
        // Shift is let go right after, so the test's later interactOn calls act as plain clicks
        // that mount or patch.
        j.setShiftKeyDown(true);
        j.interactOn(v, InteractionHand.MAIN_HAND);
        j.setShiftKeyDown(false);
    }

    /** Removes what the test made: entities (players leave the list) and the items dropped near x. */
    static void ranger(int x, Entity... es) {
        for (Entity e : es) {
            e.m_146870_();
            // The player is also taken off the server's player list, or lookups through that list
            // would still find it.
            if (e instanceof ServerPlayer j) Hote.get().server.m_6846_().getPlayers().remove(j);
        }
        // Sweeps every non-player entity within 30 blocks of x, from y -5 to 40 and over all z
        // within 10000. This catches dropped items and any vehicle not passed in.
        monde().m_6443_(Entity.class, new AABB(x - 30, -5, -1e4, x + 30, 40, 1e4), e -> !(e instanceof ServerPlayer)).forEach(Entity::m_146870_);
    }
}
