package com.evvalia.entity;

import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.Caps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;

/**
 * L'essence du véhicule : reconnaître les bidons, y puiser, et exposer le
 * réservoir aux pompes.
 */
public final class Carburant {

    /** Les fluides reconnus comme essence (étiquette {@code c:gasoline}). */
    public static final TagKey<Fluid> ESSENCE =
            TagKey.m_203882_(Registries.f_256808_, new ResourceLocation("c", "gasoline"));

    private Carburant() {}

    public static boolean estDeLEssence(FluidStack quoi) {
        // The emptiness check comes first, so an empty stack is never fuel whatever its fluid.
        return !quoi.isEmpty() && quoi.getFluid().m_205067_(ESSENCE);
    }

    /** Une pile qui se présente comme un bidon : un fluide porté reconnu de l'essence. */
    public static boolean estUnBidon(ItemStack pile) {
        IFluidHandlerItem recipient =
                Caps.get(pile, Capabilities.FluidHandler.ITEM);
        // No handler means the stack is not a can.
        if (recipient == null) return false;
        // One tank holding gasoline is enough, even if other tanks hold something else.
        for (int i = 0; i < recipient.getTanks(); i++) {
            if (estDeLEssence(recipient.getFluidInTank(i))) return true;
        }
        return false;
    }

    /**
     * Tire jusqu'à {@code combien} mb d'essence d'un bidon. La simulation
     * préalable évite de vider autre chose que de l'essence.
     */
    public static int tirer(IFluidHandlerItem recipient, int combien) {
        // Draining by amount takes whatever fluid is inside; simulating first lets non-gasoline
        // content be refused untouched. The real drain asks for exactly the simulated amount: 1000
        // asked with 400 present drains 400.
        FluidStack essai = recipient.drain(combien, IFluidHandler.FluidAction.SIMULATE);
        if (!estDeLEssence(essai)) return 0;
        return recipient.drain(essai.getAmount(), IFluidHandler.FluidAction.EXECUTE).getAmount();
    }

    /** Tire au plus un seau (1000 mb) d'essence d'un bidon. */
    public static int tirerUnSeau(IFluidHandlerItem recipient) {
        // Same steps as tirer, with the amount fixed at 1000 mb.
        FluidStack essai = recipient.drain(1000, IFluidHandler.FluidAction.SIMULATE);
        if (!estDeLEssence(essai)) return 0;
        return recipient.drain(essai.getAmount(), IFluidHandler.FluidAction.EXECUTE).getAmount();
    }

    /**
     * Le réservoir vu d'une pompe : on ne peut qu'y verser de l'essence. Rien ne
     * sort, donc aucune pompe ne peut y puiser.
     */
    public static IFluidHandler pourUnePompe(Reservoir engin) {
        return new IFluidHandler() {
            @Override
            public int getTanks() { return 1; }
            @Override
            public FluidStack getFluidInTank(int cuve) { return FluidStack.EMPTY; }
            @Override
            public int getTankCapacity(int cuve) { return engin.capacite(); }
            @Override
            public boolean isFluidValid(int cuve, FluidStack quoi) {
                return estDeLEssence(quoi);
            }

            @Override
            public int fill(FluidStack quoi, IFluidHandler.FluidAction action) {
                if (!estDeLEssence(quoi)) return 0;
                // SIMULATE passes false, so the reservoir only reports what it would accept.
                return engin.ajouter(quoi.getAmount(), action.execute());
            }

            @Override
            public FluidStack drain(FluidStack quoi, IFluidHandler.FluidAction action) {
                // Both drains refuse everything, which makes the tank fill-only.
                return FluidStack.EMPTY;
            }
            @Override
            public FluidStack drain(int combien, IFluidHandler.FluidAction action) {
                return FluidStack.EMPTY;
            }
        };
    }

    /** Tout ce qu'un réservoir doit savoir faire pour être rempli par une pompe. */
    public interface Reservoir {
        int carburant();

        int capacite();

        /** Ajoute jusqu'à {@code quantite} ; sans {@code executer}, ne fait que simuler. Rend la quantité acceptée. */
        int ajouter(int quantite, boolean executer);
    }
}
