// Launcher: does the host's part for one side (construct the mod, post its events, load its data, start, tick, print).
package launcher;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    /** RegisterEvent order by registry name; registries not named here follow, in their own order. */
    private static final List<String> ORDRE = List.of("data_component_type", "block", "item", "entity_type",
            "block_entity_type", "menu", "sound_event", "recipe_type", "recipe_serializer", "creative_mode_tab");
    private static Launcher demarre;

    public final Dist side;
    public final ModContainer mod;
    public final MinecraftServer server;
    public final ServerLevel level;

    /** java launcher.Launcher <mod class> server|client [ticks]: on the client side, ticks is a cap: the loop ends when the client is stopped. */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: launcher.Launcher <mod class> server|client [ticks]");
            System.exit(2);
        }
        Launcher l;
        try {
            l = start(args[0], args[1]);
        } catch (ClassNotFoundException e) {
            System.err.println("The mod class " + args[0] + " is not there: nothing to start.");
            System.exit(1);
            return;
        }
        l.tick(args.length > 2 ? Integer.parseInt(args[2]) : 20);
        l.print();
        System.exit(0);
    }

    /** Starts the mod once per JVM; later calls return the same start (the side must match). */
    public static synchronized Launcher start(String modClass, String side) throws ClassNotFoundException {
        Dist dist = side.equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        if (demarre == null) demarre = new Launcher(Class.forName(modClass), dist);
        else if (demarre.side != dist) throw new IllegalStateException("Already started on " + demarre.side);
        return demarre;
    }

    private Launcher(Class<?> modClass, Dist side) {
        this.side = side;
        FMLEnvironment.dist = side;
        MixinAgent.appliquer();
        // Vanilla content first, as the host registers it before any mod: blocks, items, entity types.
        net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        net.minecraft.world.item.Items.f_41852_.m_5456_();
        EntityType.PLAYER.getDimensions();
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null) throw new IllegalArgumentException(modClass + " carries no @Mod");
        mod = new ModContainer(annotation.value());
        ModList.get().add(mod);
        ModLoadingContext.get().setActiveContainer(mod);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod construction failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod construction failed", e);
        }
        IEventBus bus = mod.getEventBus();
        for (Registry<?> r : registres()) bus.post(new RegisterEvent(r.key(), r));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributs = new HashMap<>();
        bus.post(new EntityAttributeCreationEvent(attributs));
        attributs.forEach(DefaultAttributes::put);
        bus.post(new FMLCommonSetupEvent());
        if (side == Dist.CLIENT) LauncherClient.setup(bus);
        Path configs = Path.of("config");
        // Configs of the SERVER type are read here at startup from the config folder, like the
        // others. Forge instead loads them for each world, from that world's serverconfig folder,
        // when the server starts.
        for (ModConfig c : mod.configs)
            if (c.getType() != ModConfig.Type.CLIENT || side == Dist.CLIENT) c.getSpec().load(configs.resolve(c.getFileName()));
        ModLoadingContext.get().setActiveContainer(null);

        server = side == Dist.CLIENT ? LauncherClient.server() : new MinecraftServer();
        ResourceManager data = new ResourceManager("data");
        TagLoader.loadAll(data);
        server.getRecipeManager().load(data);
        net.minecraft.world.level.storage.loot.LootTables.load(data);
        level = new ServerLevel(server);
        server.setOverworld(level);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        if (side == Dist.CLIENT) LauncherClient.join(level);
    }

    /** The registry of registries in RegisterEvent order. */
    private static List<Registry<?>> registres() {
        List<Registry<?>> liste = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(liste::add);
        liste.sort((a, b) -> Integer.compare(rang(a), rang(b)));
        return liste;
    }

    private static int rang(Registry<?> r) {
        int i = ORDRE.indexOf(r.key().location().m_135815_());
        return i < 0 ? ORDRE.size() : i;
    }

    /** Ticks the server (and the client after it) n times; on the client side, no more once the client was stopped. */
    public void tick(int n) {
        for (int i = 0; i < n && !(side == Dist.CLIENT && LauncherClient.stopped()); i++) {
            server.tickServer();
            if (side == Dist.CLIENT) LauncherClient.tick();
        }
    }

    /** What the mod registered, registry by registry. */
    public void print() {
        String ns = mod.getModId();
        System.out.println("Started " + ns + " on the " + (side == Dist.CLIENT ? "client" : "dedicated-server") + " side.");
        for (Registry<?> r : registres()) {
            List<ResourceLocation> ids = r.keySet().stream().filter(id -> id.m_135827_().equals(ns)).toList();
            if (ids.isEmpty()) continue;
            System.out.println(r.key().location() + " (" + ids.size() + "):");
            for (ResourceLocation id : ids) System.out.println("  " + id);
        }
        System.out.println("Recipes loaded (" + server.getRecipeManager().m_44051_().size() + "):");
        server.getRecipeManager().m_44051_().forEach(r -> System.out.println("  " + r.m_6423_()));
        for (Registry<?> r : registres())
            if (r instanceof MappedRegistry<?> m && !m.tags.isEmpty()) {
                System.out.println("Tags of " + r.key().location() + " (" + m.tags.size() + "):");
                m.tags.forEach((tag, membres) -> System.out.println("  #" + tag + " (" + membres.size() + ")"));
            }
    }
}
