/*
 * Sets up the mod's content at load time. Static fields fill deferred registers with a vehicle
 * menu, sounds, the assembly bench block with its item, block entity and menu, the assembly recipe
 * type and serializer, ten fixed vehicle types with spawn eggs, one type and egg per scanned
 * profile, part items and a creative tab. Java runs these initializers in textual order before the
 * constructor. The constructor then attaches every register and two listeners to the mod event
 * bus. The listeners give each vehicle type its attributes and a fluid handler over its tank, so
 * both must cover the same list of types.
 */
package com.evvalia;

import com.morecubic.port1201.Capabilities;
import com.morecubic.port1201.DataComponentType;
import com.morecubic.port1201.DeferredBlock;
import com.morecubic.port1201.DeferredHolder;
import com.morecubic.port1201.DeferredItem;
import com.morecubic.port1201.DeferredRegister;
import com.morecubic.port1201.Port;
import com.morecubic.port1201.RegisterCapabilitiesEvent;
import com.evvalia.block.BatiMontageBlock;
import com.evvalia.block.entity.BatiMontageBlockEntity;
import com.evvalia.client.sound.Nappes;
import com.evvalia.entity.Carburant;
import com.evvalia.entity.Profil;
import com.evvalia.entity.VehicleEntity;
import com.evvalia.garage.Machines;
import com.evvalia.menu.BatiMontageMenu;
import com.evvalia.menu.VehicleMenu;
import com.evvalia.recette.MontageRecipe;
import com.evvalia.tuning.Tuning;
import com.evvalia.usure.Garage;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

// The mod entry point: registers blocks, items, entities, menus, sounds and assembly recipes,
// and hooks the fuel tank capability of the vehicles.
@Mod(Vehicles.MODID)
public class Vehicles {
    public static final String MODID = "moretransport_bike";

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.f_256939_, MODID);

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.f_256798_, MODID);

    /**
     * VehicleMenu takes its third argument from tampon.m_130242_(), which is read from the extra
     * data sent when the menu opens. Whatever opens this menu must write that value first so the
     * read lines up.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<VehicleMenu>> MENU =
            MENUS.register("vehicle", () -> IForgeMenuType.create((id, sac, tampon) ->
                    new VehicleMenu(id, sac, tampon.m_130242_())));

    public static final DeferredRegister<DataComponentType<?>> COMPOSANTS =
            DeferredRegister.create(DeferredRegister.DATA_COMPONENT_TYPE, MODID);

    // Engine, tyre and wind sounds.
    public static final DeferredRegister<SoundEvent> SONS =
            DeferredRegister.create(Registries.f_256840_, MODID);

    public static final DeferredRegister.Blocks BLOCS = DeferredRegister.createBlocks(MODID);

    static {
        // Runs at class load, and it works only because SONS is declared above this block; if the
        // block moved above SONS, moteur would call register on a null field.
        for (String nom : new String[] {
            "charge_250", "charge_450", "charge_quad", "charge_scooter",
            "crf450_haut", "crf450_mi", "crf450_ralenti",
            "demarrage_moto", "demarrage_tt", "ralenti_250", "ralenti_450",
            "ralenti_quad", "ralenti_scooter", "boite", "pneu_terre", "pneu_route",
            "vent"}) {
            // Each name becomes the sound event id moretransport_bike:<name>, which is looked up
            // in the mod's sound definitions.
            moteur(nom);
        }
        // Two ranged events (c and d) per layer index of each prefix, heard up to 48 blocks.
        Nappes.PREFIXES.forEach((prefixe, nombre) -> {
            // For a prefix p mapped to 3, this registers p_c00, p_d00, p_c01, p_d01, p_c02 and
            // p_d02, six events in all; %02d only pads, so index 12 gives p_c12 and 100 would give
            // p_c100.
            for (int rang = 0; rang < nombre; rang++) {
                portant(String.format("%s_c%02d", prefixe, rang), 48f);
                portant(String.format("%s_d%02d", prefixe, rang), 48f);
            }
        });
        // Every name in Nappes.EXTINCTIONS gets the shorter 32-block range.
        Nappes.EXTINCTIONS.forEach(nom -> portant(nom, 32f));
        portant("petarade", 48f);
        portant("crepit", 32f);
        portant("reception", 24f);
    }

    /**
     * Uses m_262824_, which takes no range, unlike portant; the supplier runs only when SONS fires
     * its registration on the bus, not at this call.
     */
    private static void moteur(String nom) {
        SONS.register(nom, () -> SoundEvent.m_262824_(
                new ResourceLocation(MODID, nom)));
    }

    // A sound event with a fixed range.
    private static void portant(String nom, float portee) {
        // The range is captured by the supplier and applied when the register builds the event.
        SONS.register(nom, () -> SoundEvent.m_262856_(
                new ResourceLocation(MODID, nom), portee));
    }

    /**
     * Its block item, block entity type and menu below are registered under the same name,
     * bati_de_montage, each in its own registry.
     */
    public static final DeferredBlock<BatiMontageBlock> BATI =
            BLOCS.registerBlock("bati_de_montage", BatiMontageBlock::new, BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0f)
                    .m_60918_(SoundType.f_56743_));

    /**
     * Passes the holder, so the item is built from the block only when ITEMS registers, which
     * relies on blocks being registered before items.
     */
    public static final DeferredItem<BlockItem> BATI_OBJET = ITEMS.registerSimpleBlockItem(BATI);

    public static final DeferredRegister<BlockEntityType<?>> BLOCS_ENTITES =
            DeferredRegister.create(Registries.f_256922_, MODID);

    /**
     * BATI.get() sits inside the supplier, so it runs at block entity registration, once the block
     * exists; BATI is the only valid block listed for this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BatiMontageBlockEntity>> BATI_BE =
            BLOCS_ENTITES.register("bati_de_montage", () -> BlockEntityType.Builder
                    .m_155273_(BatiMontageBlockEntity::new, BATI.get())
                    .m_58966_(null));

    public static final DeferredRegister<RecipeType<?>> GENRES_DE_RECETTE =
            DeferredRegister.create(Registries.f_256954_, MODID);

    public static final DeferredRegister<RecipeSerializer<?>> SERIALISEURS =
            DeferredRegister.create(Registries.f_256764_, MODID);

    /**
     * BatiMontageMenu::new is used as the extra-data factory, so it receives the window id, the
     * player inventory and the buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BatiMontageMenu>> BATI_MENU =
            MENUS.register("bati_de_montage", () -> IForgeMenuType.create(BatiMontageMenu::new));

    /**
     * The recipe type and its serializer share the id moretransport_bike:montage, so recipe files
     * of that type are read by Serialiseur and matched under MONTAGE.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<MontageRecipe>> MONTAGE =
            GENRES_DE_RECETTE.register("montage", () -> RecipeType.simple(
                    new ResourceLocation(MODID, "montage")));

    public static final DeferredHolder<RecipeSerializer<?>, MontageRecipe.Serialiseur> MONTAGE_SERIALISEUR =
            SERIALISEURS.register("montage", MontageRecipe.Serialiseur::new);

    /**
     * Each fixed vehicle is built from its Profil, and the same string goes to both register and
     * m_20712_. A new fixed vehicle must also get an egg, a place in the tab, and an entry in
     * attributs and reservoirs.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> MOTO =
            ENTITIES.register("moto", () -> VehicleEntity.type(Profil.MOTO).m_20712_("moto"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> QUAD =
            ENTITIES.register("quad", () -> VehicleEntity.type(Profil.QUAD).m_20712_("quad"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> DIRTBIKE =
            ENTITIES.register("dirtbike", () -> VehicleEntity.type(Profil.DIRTBIKE).m_20712_("dirtbike"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> POLICE =
            ENTITIES.register("police", () -> VehicleEntity.type(Profil.POLICE).m_20712_("police"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> POLICE2 =
            ENTITIES.register("police2", () -> VehicleEntity.type(Profil.POLICE2).m_20712_("police2"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> DIRTBIKE2 =
            ENTITIES.register("dirtbike2", () -> VehicleEntity.type(Profil.DIRTBIKE2).m_20712_("dirtbike2"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> SCOOT2 =
            ENTITIES.register("scoot2", () -> VehicleEntity.type(Profil.SCOOT2).m_20712_("scoot2"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> PIZZASCOOT =
            ENTITIES.register("pizzascoot", () -> VehicleEntity.type(Profil.PIZZASCOOT).m_20712_("pizzascoot"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> TRAIL1 =
            ENTITIES.register("trail1", () -> VehicleEntity.type(Profil.TRAIL1).m_20712_("trail1"));

    public static final DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> TRAIL2 =
            ENTITIES.register("trail2", () -> VehicleEntity.type(Profil.TRAIL2).m_20712_("trail2"));

    /**
     * ForgeSpawnEggItem takes the holder rather than the type, so the egg can be registered before
     * the entity type resolves; the two ints are the egg's base and spot colours.
     */
    public static final DeferredItem<Item> OEUF_MOTO =
            ITEMS.registerItem("moto", proprietes -> new ForgeSpawnEggItem(MOTO, 0x2B2B2B, 0xC0392B, proprietes));

    public static final DeferredItem<Item> OEUF_QUAD =
            ITEMS.registerItem("quad", proprietes -> new ForgeSpawnEggItem(QUAD, 0xD94F1E, 0x1C1C1E, proprietes));

    public static final DeferredItem<Item> OEUF_DIRTBIKE =
            ITEMS.registerItem("dirtbike", proprietes -> new ForgeSpawnEggItem(DIRTBIKE, 0x4C9A2A, 0x1C1C1E, proprietes));

    public static final DeferredItem<Item> OEUF_POLICE =
            ITEMS.registerItem("police", proprietes -> new ForgeSpawnEggItem(POLICE, 0xE8E8E8, 0x1B4F9C, proprietes));

    public static final DeferredItem<Item> OEUF_POLICE2 =
            ITEMS.registerItem("police2", proprietes -> new ForgeSpawnEggItem(POLICE2, 0x2B2B2B, 0x1B4F9C, proprietes));

    public static final DeferredItem<Item> OEUF_DIRTBIKE2 =
            ITEMS.registerItem("dirtbike2", proprietes -> new ForgeSpawnEggItem(DIRTBIKE2, 0xE0E0E0, 0x2B6CB0, proprietes));

    public static final DeferredItem<Item> OEUF_SCOOT2 =
            ITEMS.registerItem("scoot2", proprietes -> new ForgeSpawnEggItem(SCOOT2, 0x8A9BA8, 0x2B2B2B, proprietes));

    public static final DeferredItem<Item> OEUF_PIZZASCOOT =
            ITEMS.registerItem("pizzascoot", proprietes -> new ForgeSpawnEggItem(PIZZASCOOT, 0xD94F1E, 0xF2E3C6, proprietes));

    public static final DeferredItem<Item> OEUF_TRAIL1 =
            ITEMS.registerItem("trail1", proprietes -> new ForgeSpawnEggItem(TRAIL1, 0x9A6B3F, 0x2B2B2B, proprietes));

    public static final DeferredItem<Item> OEUF_TRAIL2 =
            ITEMS.registerItem("trail2", proprietes -> new ForgeSpawnEggItem(TRAIL2, 0x1B4FA8, 0xE8A22B, proprietes));

    // One entity type and one egg per scanned profile, keyed by name.
    public static final Map<String, DeferredHolder<EntityType<?>, EntityType<VehicleEntity>>> SCANNED = new LinkedHashMap<>();
    /**
     * Insertion order follows Profil.TOUS_SCANNED, and the creative tab lists the scanned eggs in
     * that order.
     */
    public static final Map<String, DeferredItem<Item>> OEUFS_SCANNED = new LinkedHashMap<>();
    static {
        // Runs after ENTITIES and ITEMS are initialised above. profil and nom are new in each
        // iteration, so each supplier captures its own profile.
        for (Profil profil : Profil.TOUS_SCANNED) {
            String nom = profil.nom();
            DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> type = ENTITIES.register(nom, () -> VehicleEntity.type(profil).m_20712_(nom));
            SCANNED.put(nom, type);
            // The egg reuses the entity's name in the item registry and gets the same grey colours
            // as every other scanned profile.
            OEUFS_SCANNED.put(nom, ITEMS.registerItem(nom, proprietes -> new ForgeSpawnEggItem(type, 0x8C8C8C, 0x3A3A3A, proprietes)));
        }
    }

    // One item per part of every engine, sorted by name.
    public static final List<String> TOUTES_LES_PIECES = Pieces.PAR_ENGIN.values().stream()
            .flatMap(Collection::stream).sorted().toList();
    /**
     * Each sorted name becomes a plain item, and the tab adds them in the same order. Because
     * sorting comes first, that order does not depend on how Pieces.PAR_ENGIN iterates.
     */
    public static final List<DeferredItem<Item>> OBJETS_PIECES = TOUTES_LES_PIECES.stream()
            .map(ITEMS::registerSimpleItem).toList();
    // Parts common to every engine.
    public static final List<String> PIECES_COMMUNES = List.of(
            "mousse_de_selle", "poignees", "retroviseur", "garde_boue");
    /**
     * Plain items for the four shared parts, which the tab adds after the engine parts.
     */
    public static final List<DeferredItem<Item>> OBJETS_PIECES_COMMUNES = PIECES_COMMUNES.stream()
            .map(ITEMS::registerSimpleItem).toList();

    /**
     * Called once by the loader. Every static field, including TAB declared further down, is
     * already initialised, so each register already holds its entries when it is attached.
     */
    public Vehicles() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Each row pairs a fully qualified class name with either CLIENT or an empty string;
        // naming the classes as strings means this class holds no direct reference to them.
        Port.init(bus, new String[][] {
            { "com.evvalia.client.BrasDuPilote", "CLIENT" },
            { "com.evvalia.client.CameraEnSelle", "CLIENT" },
            { "com.evvalia.client.CaptureDev", "CLIENT" },
            { "com.evvalia.client.RiderTilt", "CLIENT" },
            { "com.evvalia.client.VehiclesClient", "CLIENT" },
            { "com.evvalia.client.sound.MoteursQuiTournent", "CLIENT" },
            { "com.evvalia.commande.CommandeMoto", "" },
            { "com.evvalia.garage.Machines", "" },
            { "com.evvalia.garage.client.CabinePeintureRenderer", "CLIENT" },
            { "com.evvalia.garage.client.CabinePeintureScreen", "CLIENT" },
            { "com.evvalia.garage.client.PontElevateurRenderer", "CLIENT" },
            { "com.evvalia.tuning.CommandeTuning", "" },
            { "com.evvalia.tuning.client.CaptureTuning", "CLIENT" },
            { "com.evvalia.tuning.client.PeintureScreen", "CLIENT" },
            { "com.evvalia.tuning.client.StyleVisible", "CLIENT" },
            { "com.evvalia.tuning.client.TuningScreen", "CLIENT" },
            { "com.evvalia.usure.Evenements", "" },
            { "com.evvalia.usure.client.CaptureGarage", "CLIENT" },
            { "com.evvalia.usure.client.GarageScreen", "CLIENT" },
            { "com.evvalia.usure.client.Infobulles", "CLIENT" },
            { "com.evvalia.usure.client.MoteurVisible", "CLIENT" }
        });

        // Client settings (realistic riding).
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Reglages.SPEC);

        Garage.charger();
        Tuning.charger();
        Machines.charger();

        // Attaching a register only schedules its suppliers; the objects are created when the bus
        // fires registration, and holder get() calls work only after that.
        COMPOSANTS.register(bus);
        ENTITIES.register(bus);
        ITEMS.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
        SONS.register(bus);
        BLOCS.register(bus);
        BLOCS_ENTITES.register(bus);
        GENRES_DE_RECETTE.register(bus);
        SERIALISEURS.register(bus);

        // EntityAttributeCreationEvent fires after registration, so the get() calls in attributs
        // find the built types.
        bus.addListener(Vehicles::attributs);
        bus.addListener(Vehicles::reservoirs);

        // Client only: the settings screen class is loaded by name.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Any reflective failure, such as a missing class or constructor, is rethrown
            // unchecked and stops mod construction on the client.
            try {
                Class.forName("com.evvalia.client.VehiclesEcranReglages")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Exposes each vehicle's tank as a fluid handler for pumps.
    private static void reservoirs(RegisterCapabilitiesEvent event) {
        // The side argument cote is ignored, so the same pump handler is returned whatever side is
        // asked for; this fixed list must match the ten types in attributs.
        for (DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> type : List.of(MOTO, QUAD, DIRTBIKE, POLICE, POLICE2, DIRTBIKE2, SCOOT2, PIZZASCOOT, TRAIL1, TRAIL2)) {
            event.registerEntity(Capabilities.FluidHandler.ENTITY, type.get(), (entite, cote) -> Carburant.pourUnePompe(entite));
        }
        // Scanned types get the same handler, so each type registered in this class is covered.
        for (DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> type : SCANNED.values()) {
            event.registerEntity(Capabilities.FluidHandler.ENTITY, type.get(), (entite, cote) -> Carburant.pourUnePompe(entite));
        }
    }

    /**
     * Each VehicleEntity type gets its own AttributeSupplier, built from a fresh
     * VehicleEntity.attributs() builder; a type left out of this method has no attributes
     * registered for it.
     */
    private static void attributs(EntityAttributeCreationEvent event) {
        event.put(MOTO.get(), VehicleEntity.attributs().m_22265_());
        event.put(QUAD.get(), VehicleEntity.attributs().m_22265_());
        event.put(DIRTBIKE.get(), VehicleEntity.attributs().m_22265_());
        event.put(POLICE.get(), VehicleEntity.attributs().m_22265_());
        event.put(POLICE2.get(), VehicleEntity.attributs().m_22265_());
        event.put(DIRTBIKE2.get(), VehicleEntity.attributs().m_22265_());
        event.put(SCOOT2.get(), VehicleEntity.attributs().m_22265_());
        event.put(PIZZASCOOT.get(), VehicleEntity.attributs().m_22265_());
        event.put(TRAIL1.get(), VehicleEntity.attributs().m_22265_());
        event.put(TRAIL2.get(), VehicleEntity.attributs().m_22265_());
        for (DeferredHolder<EntityType<?>, EntityType<VehicleEntity>> type : SCANNED.values()) {
            event.put(type.get(), VehicleEntity.attributs().m_22265_());
        }
    }

    /**
     * Declared after the constructor but still initialised at class load, so TABS already holds it
     * when attached to the bus; the tab icon is the moto egg.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("vehicles", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.moretransport_bike"))
                    .withTabsBefore(CreativeModeTabs.f_256731_)
                    .m_257737_(() -> new ItemStack(OEUF_MOTO.get()))
                    .m_257501_((parametres, sortie) -> {
                        // Display order is the bench, then whatever Machines.remplir adds, the ten
                        // fixed eggs, scanned eggs in map order, engine parts sorted by name,
                        // shared parts, and last Garage.onglet's entries. This lambda runs when
                        // the tab is filled, after registration, so each get() resolves.
                        sortie.m_246326_(BATI_OBJET.get());
                        Machines.remplir(sortie);
                        sortie.m_246326_(OEUF_MOTO.get());
                        sortie.m_246326_(OEUF_SCOOT2.get());
                        sortie.m_246326_(OEUF_PIZZASCOOT.get());
                        sortie.m_246326_(OEUF_QUAD.get());
                        sortie.m_246326_(OEUF_DIRTBIKE.get());
                        sortie.m_246326_(OEUF_DIRTBIKE2.get());
                        sortie.m_246326_(OEUF_TRAIL1.get());
                        sortie.m_246326_(OEUF_TRAIL2.get());
                        sortie.m_246326_(OEUF_POLICE.get());
                        sortie.m_246326_(OEUF_POLICE2.get());
                        for (DeferredItem<Item> oeuf : OEUFS_SCANNED.values()) {
                            sortie.m_246326_(oeuf.get());
                        }
                        for (DeferredItem<Item> piece : OBJETS_PIECES) {
                            sortie.m_246326_(piece.get());
                        }
                        for (DeferredItem<Item> piece : OBJETS_PIECES_COMMUNES) {
                            sortie.m_246326_(piece.get());
                        }
                        Garage.onglet(sortie);
                    })
                    .m_257652_());
}
