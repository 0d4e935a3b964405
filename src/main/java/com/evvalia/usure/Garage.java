/*
 * Holds the garage's static registrations: three data components, the key and patch items, and the
 * garage menu type. Each field registers with a deferred register in Vehicles when the class is
 * initialised. The key component pairs Cle.Engin's persistent codec with its network stream codec.
 * Engine wear and tyre state are plain integers, stored as INT and synced as VAR_INT. Calling
 * charger loads the class so these registrations exist.
 */
package com.evvalia.usure;

import com.mojang.serialization.Codec;
import com.morecubic.port1201.ByteBufCodecs;
import com.morecubic.port1201.DataComponentType;
import com.morecubic.port1201.DeferredHolder;
import com.morecubic.port1201.DeferredItem;
import com.evvalia.Vehicles;
import com.evvalia.tuning.PiecesStyle;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.extensions.IForgeMenuType;

/**
 * Enregistrements du garage : composants de données, clé, rustine et menu.
 */
public final class Garage {

    /**
     * Only static members, so no instances are made.
     */
    private Garage() {
    }

    /** L'engin auquel une clé est liée. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Cle.Engin>> ENGIN_DE_LA_CLE =
            Vehicles.COMPOSANTS.register("engin_de_la_cle",
                    () -> DataComponentType.<Cle.Engin>builder()
                            .persistent(Cle.Engin.CODEC)
                            .networkSynchronized(Cle.Engin.FLUX)
                            .build());

    /** Usure du moteur. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> USURE_MOTEUR =
            Vehicles.COMPOSANTS.register("usure_moteur",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.VAR_INT)
                            .build());

    /** État du pneu. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PNEU =
            Vehicles.COMPOSANTS.register("pneu",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.VAR_INT)
                            .build());

    /**
     * Cle's constructor caps the stack size at one, so keys never stack.
     */
    public static final DeferredItem<Cle> CLE = Vehicles.ITEMS.registerItem("cle_moto", Cle::new);

    /**
     * The patch has no behaviour of its own: a simple item with default properties.
     */
    public static final DeferredItem<Item> RUSTINE =
            Vehicles.ITEMS.registerSimpleItem("rustine");

    /** Le menu du garage, ouvert avec l'identifiant de l'entité lu dans le tampon. */
    public static final DeferredHolder<MenuType<?>, MenuType<GarageMenu>> MENU = Vehicles.MENUS.register("garage",
            () -> IForgeMenuType.create((id, sac, tampon) -> new GarageMenu(id, sac, tampon.m_130242_())));

    /** Force le chargement de la classe, et donc de ses enregistrements. */
    public static void charger() {
    }

    /**
     * Fills a creative tab with the key, then the patch, then the entries PiecesStyle adds; the
     * tab lists them in call order.
     */
    public static void onglet(CreativeModeTab.Output sortie) {
        sortie.m_246326_(CLE.get());
        sortie.m_246326_(RUSTINE.get());
        PiecesStyle.onglet(sortie);
    }
}
