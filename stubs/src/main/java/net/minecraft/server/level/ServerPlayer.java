// Stand-in for ServerPlayer (Minecraft 1.20.1 / Forge 47).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// The server's player. Besides the entity, it takes what a client would send: block use, entity interaction and
// attack, menu button and slot clicks, the ridden jump; it keeps its open menu in sync each tick, and hands opened
// menus to its client when one is attached.
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int compteurMenus;
    /** The client of this player, when there is one: it receives the menus opened here. */
    @Nullable public Client client;
    /** Set by a teleport: the client takes this player's look with its next position, as from the host's teleport packet. */
    public boolean teleporte;
    /** Sounds the server sent this player, oldest first. */
    public final List<SoundEvent> sounds = new ArrayList<>();

    public interface Client {
        void openScreen(AbstractContainerMenu serverMenu, Component title, FriendlyByteBuf extra);

        void closeScreen();
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public MinecraftServer m_20194_() { return server; }
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /**
     * This stub sets only two ability flags from the mode and stores no game mode, unlike
     * Minecraft, which records the player's new mode and updates all of its abilities.
     */
    public void m_143403_(GameType mode) {
        m_150110_().f_35937_ = mode == GameType.CREATIVE;
        if (mode != GameType.CREATIVE) m_150110_().f_35935_ = false;
    }

    /**
     * The level argument is ignored in this stub, unlike Minecraft, which moves the player into
     * that level when it differs from the current one.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        m_8127_();
        m_7678_(x, y, z, yaw, pitch);
        teleporte = true;
    }

    /** Each tick: a menu that is no longer valid closes; otherwise its changes go to the client. */
    @Override public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null) {
            if (!f_36096_.m_6875_(this)) m_6915_();
            else f_36096_.m_38946_();
        }
    }

    // ---- menus ----

    /** Opens the menu here; a client builds its own from the menu type with the extra data. */
    public void openMenu(AbstractContainerMenu menu, Component title, FriendlyByteBuf extra) {
        if (f_36096_ != null) m_6915_();
        f_36096_ = menu;
        if (client != null) client.openScreen(menu, title, extra);
        menu.m_38946_();
    }

    public int nextContainerCounter() { return compteurMenus = compteurMenus % 100 + 1; }

    @Override public void m_6915_() {
        boolean ouvert = f_36096_ != null;
        super.m_6915_();
        if (ouvert && client != null) client.closeScreen();
    }

    public boolean clickMenuButton(int id) {
        if (f_36096_ == null || !f_36096_.m_6366_(this, id)) return false;
        f_36096_.m_38946_();
        return true;
    }

    public void clickSlot(int slot, int button, ClickType type) {
        if (f_36096_ == null) return;
        f_36096_.clicked(slot, button, type, this);
        f_36096_.m_38946_();
    }

    // ---- world interaction ----

    /**
     * Right-click on a block: the item's Forge first use, then (unless sneaking with something in hand) the block's
     * use, then the item's own use on the block.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = m_21120_(hand);
        UseOnContext context = new UseOnContext(this, hand, hit);
        InteractionResult r = stack.onItemUseFirst(context);
        if (r != InteractionResult.PASS) return r;
        BlockPos pos = hit.m_82425_();
        BlockState state = m_9236_().m_8055_(pos);
        boolean passe = m_36341_() && !(m_21205_().m_41619_() && m_21120_(InteractionHand.OFF_HAND).m_41619_());
        if (!passe) {
            r = state.m_60664_(m_9236_(), this, hand, hit);
            if (r.m_19077_()) return r;
        }
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41661_(context);
    }

    /** The inventory key while riding: a vehicle with its own inventory screen opens it. */
    public void openInventory() {
        if (m_20202_() instanceof HasCustomInventoryScreen v) v.m_213583_(this);
    }

    /** The client's jump bar was released with this charge while riding. */
    public void rideJump(int charge) {
        if (m_20202_() instanceof PlayerRideableJumping j && charge > 0 && j.m_7132_()) j.m_7199_(charge);
    }
}
