/*
 * Registers two workshop machines, a vehicle lift and a paint booth, with their block items, block
 * entity types and the booth's menu, and declares a capability for cable connection points. When
 * capabilities are registered, each machine block answers energy and connection-point queries by
 * first mapping the queried position to its core position, so any part of a multi-block reaches
 * the one block entity. Terminals are stored in a north-facing frame, turned into world
 * coordinates by versMonde, and the one nearest the queried block is returned.
 */
package com.evvalia.garage;

import com.morecubic.port1201.BlockCapability;
import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.DeferredBlock;
import com.morecubic.port1201.DeferredHolder;
import com.morecubic.port1201.DeferredItem;
import com.morecubic.port1201.RegisterCapabilitiesEvent;
import com.evvalia.Vehicles;

import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Petit atelier, machines simples : pont élévateur, cabine de peinture.
 */
public final class Machines {

    /* --- Pont élévateur --- */

    public static final DeferredBlock<PontElevateurBlock> PONT =
            Vehicles.BLOCS.registerBlock("pont_elevateur", PontElevateurBlock::new,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283832_)
                            .m_60978_(3.5f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_());

    /**
     * Block item that places PONT; remplir lists it first in the creative tab.
     */
    public static final DeferredItem<BlockItem> PONT_OBJET =
            Vehicles.ITEMS.registerSimpleBlockItem(PONT);

    /**
     * The supplier defers PONT.get() until the type is built, since the block is itself a deferred
     * registration; the type is bound to the lift block only.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PontElevateurBlockEntity>> PONT_BE =
            Vehicles.BLOCS_ENTITES.register("pont_elevateur", () ->
                    BlockEntityType.Builder.m_155273_(PontElevateurBlockEntity::new, PONT.get()).m_58966_(null));

    /* --- Cabine de peinture --- */

    public static final DeferredBlock<CabinePeintureBlock> CABINE =
            Vehicles.BLOCS.registerBlock("cabine_peinture", CabinePeintureBlock::new,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(3.0f)
                            .m_60918_(SoundType.f_56744_)
                            .m_60955_()
                            .m_60971_((etat, monde, ou) -> false)
                            .m_60960_((etat, monde, ou) -> false));

    public static final DeferredItem<BlockItem> CABINE_OBJET =
            Vehicles.ITEMS.registerSimpleBlockItem(CABINE);

    /**
     * Same pattern as PONT_BE: a type bound to the booth block only, built lazily.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CabinePeintureBlockEntity>> CABINE_BE =
            Vehicles.BLOCS_ENTITES.register("cabine_peinture", () ->
                    BlockEntityType.Builder.m_155273_(CabinePeintureBlockEntity::new, CABINE.get()).m_58966_(null));

    /**
     * Menu type built with IForgeMenuType.create from the CabinePeintureMenu constructor
     * reference.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CabinePeintureMenu>> CABINE_MENU =
            Vehicles.MENUS.register("cabine_peinture", () -> IForgeMenuType.create(CabinePeintureMenu::new));

    /** Point de connexion pour câble : une borne de l'une des machines. */
    public static final BlockCapability<Vec3, Void> POINT_DE_CONNEXION =
            BlockCapability.createVoid(new ResourceLocation("moreindustry", "point_de_connexion"),
                    Vec3.class);

    private Machines() {
    }

    /** Charge la classe : enregistre les objets des deux machines. */
    public static void charger() {
    }

    /** Place les objets dans l'onglet créatif. */
    public static void remplir(CreativeModeTab.Output sortie) {
        // Lift first, then booth; entries appear in the tab in this order.
        sortie.m_246326_(PONT_OBJET.get());
        sortie.m_246326_(CABINE_OBJET.get());
    }

    /** Vrai si le mod moreindustry_workshop est chargé. */
    public static boolean courantRequis() {
        // Queries ModList at call time, so the answer reflects the mods loaded in the running
        // game.
        return ModList.get().isLoaded("moreindustry_workshop");
    }

    /** Les machines donnent le courant et leurs bornes à tout le réseau de câble. */
    @SubscribeEvent
    static void brancher(RegisterCapabilitiesEvent evenement) {
        // Each machine passes its own core-position function and terminal getter, so partout stays
        // generic over the block entity type.
        partout(evenement, PONT.get(), PontElevateurBlockEntity.class,
                PontElevateurBlock::milieu, PontElevateurBlockEntity::bornes);
        partout(evenement, CABINE.get(), CabinePeintureBlockEntity.class,
                CabinePeintureBlock::coeur, CabinePeintureBlockEntity::bornes);
        // Only the booth exposes an item handler; a lookup on any of its blocks goes to the core
        // position and yields null when no booth block entity is there.
        evenement.registerBlock(Capabilities.ItemHandler.BLOCK, (monde, ou, etat, cellule, cote) -> {
            CabinePeintureBlockEntity machine = machine(monde, CabinePeintureBlock.coeur(ou, etat), CabinePeintureBlockEntity.class);
            return machine == null ? null : machine.objets(cote);
        }, CABINE.get());
    }

    /**
     * Registers two providers for one block, energy and connection point; both resolve the core
     * with coeur and look up an entity of type genre there, so a missing or wrong entity gives
     * null rather than an exception.
     */
    private static <T extends BlockEntity> void partout(
            RegisterCapabilitiesEvent evenement,
            Block bloc,
            Class<T> genre,
            BiFunction<BlockPos, BlockState, BlockPos> coeur,
            Function<T, Vec3[]> bornes) {
        evenement.registerBlock(Capabilities.EnergyStorage.BLOCK, (monde, ou, etat, cellule, cote) -> {
            BlockEntity machine = machine(monde, coeur.apply(ou, etat), genre);
            // The energy storage is chosen by concrete class, so genre only filters the lookup;
            // any other type yields null.
            if (machine instanceof PontElevateurBlockEntity pont) {
                return pont.courant(cote);
            }
            return machine instanceof CabinePeintureBlockEntity cabine ? cabine.courant(cote) : null;
        }, bloc);
        // The context argument is ignored because the capability was created with a Void context;
        // the queried position ou becomes the target for picking the nearest terminal.
        evenement.registerBlock(POINT_DE_CONNEXION, (monde, ou, etat, cellule, rien) -> {
            BlockEntity machine = machine(monde, coeur.apply(ou, etat), genre);
            // The unchecked cast holds because machine only returns instances of genre; the anchor
            // is the block entity's own position and state, not the queried block's.
            return machine == null ? null : borne(machine.m_58899_(), machine.m_58900_(), bornes.apply((T) machine), ou);
        }, bloc);
    }

    /** Block entity à cette position, si elle est du genre voulu. */
    @Nullable
    private static <T> T machine(Level monde, BlockPos ou, Class<T> genre) {
        BlockEntity entite = monde.m_7702_(ou);
        // isInstance is false for null, so an empty position yields null just like a mismatched
        // type.
        return genre.isInstance(entite) ? genre.cast(entite) : null;
    }

    /**
     * Returns the terminal, in world coordinates, closest to the centre of the aimed block; an
     * empty array gives null, and on equal distances the first terminal wins because the test is
     * strictly less.
     */
    @Nullable
    private static Vec3 borne(BlockPos coeur, BlockState etat, Vec3[] bornes, BlockPos vise) {
        Vec3 centre = Vec3.m_82512_(vise);
        Vec3 meilleure = null;
        double ecart = Double.MAX_VALUE;
        for (Vec3 borne : bornes) {
            Vec3 monde = versMonde(coeur, etat, borne);
            double d = monde.m_82557_(centre);
            if (d < ecart) {
                ecart = d;
                meilleure = monde;
            }
        }
        return meilleure;
    }

    /** Passe une borne, décrite face avant au nord, en coordonnées du monde selon le sens du bloc. */
    public static Vec3 versMonde(BlockPos ancrage, BlockState etat, Vec3 p) {
        // A state without the horizontal facing property is treated as facing north, the frame the
        // terminals are written in.
        Direction face = etat.m_61138_(BlockStateProperties.f_61374_)
                ? etat.m_61143_(BlockStateProperties.f_61374_) : Direction.NORTH;
        // x and z are taken relative to the block centre so the rotation turns about the centre; y
        // is never rotated.
        double rx = p.f_82479_ - 0.5;
        double rz = p.f_82481_ - 0.5;
        double ex; double ez;
        // Example for the lift terminal (1.28125, 0.125, 1.625) facing east: rx 0.78125, rz 1.125,
        // so ex -1.125 and ez 0.78125, giving x-0.625, y+0.125, z+1.28125 from the anchor; facing
        // north it stays x+1.28125, z+1.625.
        switch (face) {
            case EAST: ex = -rz; ez = rx; break;
            case SOUTH: ex = -rx; ez = -rz; break;
            case WEST: ex = rz; ez = -rx; break;
            default: ex = rx; ez = rz;
        }
        return new Vec3(ancrage.m_123341_() + 0.5 + ex,
                ancrage.m_123342_() + p.f_82480_,
                ancrage.m_123343_() + 0.5 + ez);
    }
}
