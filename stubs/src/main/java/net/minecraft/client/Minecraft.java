// Stand-in for the game client (Minecraft 1.20.1 / Forge 47): the singleton, its managers, the client tick and frame.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class Minecraft {
    private static Minecraft instance;

    public final File f_91069_;
    public final Options f_91066_ = new Options();
    public final Font font = new Font();
    public final GameRenderer f_91063_;
    public final LevelRenderer levelRenderer;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    /** Window size and mouse position, for screens. */
    public int largeur = 854, hauteur = 480, sourisX, sourisY;
    /** Set once the game was asked to quit. */
    public boolean arrete;

    private final IntegratedServer serveur = new IntegratedServer();
    private final ResourceManager ressources = new ResourceManager("assets");
    private final ModelManager modeles = new ModelManager();
    private final TextureManager textures = new TextureManager();
    private final SoundManager sons = new SoundManager();
    private final BlockRenderDispatcher blocs = new BlockRenderDispatcher();
    private final ItemRenderer objets = new ItemRenderer();
    private final RenderTarget cible = new RenderTarget(largeur, hauteur);
    public final EntityRenderDispatcher entites = new EntityRenderDispatcher();
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> rendusDeBlocs = new HashMap<>();
    /** Models asked through ModelEvent.RegisterAdditional. */
    public final Set<ResourceLocation> modelesDemandes = new LinkedHashSet<>();
    public final List<PreparableReloadListener> rechargements = new ArrayList<>();
    private float partiel = 1f;

    public Minecraft(File dossier) {
        instance = this;
        f_91069_ = dossier;
        f_91063_ = new GameRenderer(this);
        levelRenderer = new LevelRenderer(this);
    }

    public static Minecraft m_91087_() { return instance; }

    public ResourceManager m_91098_() { return ressources; }
    public ModelManager m_91304_() { return modeles; }
    public BlockRenderDispatcher m_91289_() { return blocs; }
    public ItemRenderer m_91291_() { return objets; }
    public TextureManager m_91097_() { return textures; }
    public SoundManager m_91106_() { return sons; }
    /**
     * Never null here, unlike Minecraft, whose getter gives null outside a singleplayer world.
     */
    public IntegratedServer m_91092_() { return serveur; }
    public RenderTarget m_91385_() { return cible; }
    /** The entity the camera looks from: the local player. */
    public Entity m_91288_() { return f_91074_; }
    /** The partial tick of the frame being drawn. */
    public float m_91296_() { return partiel; }
    public void m_91395_() { arrete = true; }

    /** Shows the screen (null: back to the game); a closed container screen closes its menu on the server. */
    public void m_91152_(Screen ecran) {
        Screen avant = f_91080_;
        f_91080_ = ecran;
        if (avant != null) {
            avant.m_7861_();
            // In Minecraft, clearing the screen alone does not tell the server; there the close
            // goes through the player. Here, replacing a container screen with no screen closes
            // the menu through the game mode.
            if (ecran == null && avant instanceof AbstractContainerScreen<?> && f_91072_ != null) f_91072_.fermer();
        }
        if (ecran != null) ecran.init(this, largeur, hauteur);
    }

    /** Client setup on the mod bus, in the host's order: extra models, renderers, item colours, reload listeners. */
    public void setup(IEventBus bus) {
        bus.post(new ModelEvent.RegisterAdditional(modelesDemandes));
        Map<EntityType<?>, EntityRendererProvider<?>> fournisseurs = new HashMap<>();
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> deBlocs = new HashMap<>();
        bus.post(new EntityRenderersEvent.RegisterRenderers(fournisseurs, deBlocs));
        entites.construire(fournisseurs, new EntityRendererProvider.Context(entites, blocs, font));
        deBlocs.forEach((type, f) -> rendusDeBlocs.put(type, f.create(new BlockEntityRendererProvider.Context())));
        bus.post(new RegisterColorHandlersEvent.Item());
        bus.post(new RegisterClientReloadListenersEvent(rechargements));
        recharger();
    }

    /** A resource reload: the models are baked again and every reload listener runs. */
    public void recharger() {
        modeles.bake(ressources, modelesDemandes);
        for (PreparableReloadListener l : rechargements) l.reload(ressources);
    }

    /** The local player joins the level: a server player, its twin in a client level that the server keeps in step. */
    public void rejoindre(ServerLevel niveau) {
        ServerPlayer joueur = new ServerPlayer(niveau.getServer(), niveau);
        BlockPos depart = niveau.m_220360_();
        joueur.m_7678_(depart.m_123341_() + 0.5, depart.m_123342_(), depart.m_123343_() + 0.5, 0f, 0f);
        niveau.addNewPlayer(joueur);
        f_91073_ = new ClientLevel(niveau);
        niveau.client = f_91073_;
        f_91074_ = new LocalPlayer(f_91073_, joueur);
        f_91073_.m_7967_(f_91074_);
        f_91072_ = new MultiPlayerGameMode(this, joueur);
        joueur.client = new ServerPlayer.Client() {
            @Override public void openScreen(AbstractContainerMenu menu, Component titre, FriendlyByteBuf donnees) { ouvrir(menu, titre, donnees); }

            @Override public void closeScreen() {
                Screen avant = f_91080_;
                f_91080_ = null;
                f_91074_.f_36096_ = null;
                if (avant != null) avant.m_7861_();
            }
        };
    }

    /** The server opened a menu: the client builds its own from the menu type and the extra data, and shows its screen. */
    private void ouvrir(AbstractContainerMenu serveur, Component titre, FriendlyByteBuf donnees) {
        AbstractContainerMenu menu = serveur.getType().create(serveur.f_38840_, f_91074_.m_150109_(), donnees);
        serveur.remote = menu;
        f_91074_.f_36096_ = menu;
        MenuScreens.ouvrir(serveur.getType(), menu, this, titre);
    }

    /** One client tick, after the integrated server's: the level follows the server, then the player, screen and sounds. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tick();
            if (f_91072_ != null) f_91072_.envoyerLesCommandes();
        }
        if (f_91080_ != null) f_91080_.tick();
        sons.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws one frame at this partial tick. */
    public void render(float partiel) {
        this.partiel = partiel;
        f_91063_.render(partiel);
    }
}
