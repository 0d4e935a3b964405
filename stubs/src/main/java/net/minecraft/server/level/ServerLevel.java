// Stand-in for ServerLevel (Minecraft 1.20.1 / Forge 47).
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// The server's level. After each tick it syncs its client twin level, if one is joined: entities (created from
// their type, same id and UUID; positions, motion, passengers, changed synced data), and as they happen block
// changes, block-entity data, block events and sounds.
public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** The client level mirroring this one, when a client has joined. */
    @Nullable public Level client;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    @Override public RecipeManager m_7465_() { return server.getRecipeManager(); }

    public void m_8615_(long time) { setDayTime(time); }
    /**
     * Weather settings are dropped in this stub, unlike Minecraft, which stores the clear and rain
     * durations and the raining and thundering flags.
     */
    public void m_8606_(int clear, int rain, boolean raining, boolean thundering) {}
    /**
     * This stub always gives the origin as the shared spawn, where Minecraft reads the spawn
     * position from the level data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 0, 0); }

    public List<ServerPlayer> players() { return m_45976_(ServerPlayer.class, new net.minecraft.world.phys.AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7)); }

    /** A player enters: into the level and the server's player list. */
    public void addNewPlayer(ServerPlayer player) {
        m_7967_(player);
        server.m_6846_().getPlayers().add(player);
    }

    /**
     * This stub sends no particles and always returns 0, where Minecraft sends them to each player
     * in range and returns how many players were sent them.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }

    @Override public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (client != null && player == null) client.m_7785_(x, y, z, sound, source, volume, pitch, false);
        for (ServerPlayer p : players()) if (p != player) p.sounds.add(sound);
    }

    @Override protected void blockChanged(BlockPos pos, BlockState state) {
        if (client == null) return;
        client.m_7731_(pos, state, 3);
        BlockEntity ici = m_7702_(pos), la = client.m_7702_(pos);
        if (ici != null && la != null) la.m_142466_(ici.m_5995_());
    }

    @Override public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        BlockEntity ici = m_7702_(pos), la = client == null ? null : client.m_7702_(pos);
        if (ici != null && la != null && ici.m_58483_() instanceof ClientboundBlockEntityDataPacket p) la.m_142466_(p.tag());
    }

    @Override public void m_7696_(BlockPos pos, Block block, int id, int param) {
        super.m_7696_(pos, block, id, param);
        if (client != null) client.m_7696_(pos, block, id, param);
    }

    @Override public void tick() {
        super.tick();
        // This stub writes changes straight into the client level after the tick, where Minecraft
        // sends them to clients as network packets.
        if (client != null) sync(client);
    }

    /** Copies every entity to its twin in the client level. */
    private void sync(Level c) {
        Set<Integer> ici = new HashSet<>();
        for (Entity e : getEntities()) {
            ici.add(e.m_19879_());
            Entity t = c.m_6815_(e.m_19879_());
            if (t == null) {
                t = e.m_6095_().m_20615_(c);
                if (t == null) continue;
                t.setId(e.m_19879_());
                t.setUUID(e.m_20148_());
                t.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                t.m_20088_().assign(e.m_20088_().all());
                e.m_20088_().packDirty();
                c.m_7967_(t);
            } else {
                // The local player keeps its own look, which the server takes from the client, but after a teleport.
                boolean local = t instanceof Player q && q.m_7578_() && !(e instanceof ServerPlayer p && p.teleporte);
                if (e instanceof ServerPlayer p) p.teleporte = false;
                t.m_6453_(e.m_20185_(), e.m_20186_(), e.m_20189_(), local ? t.m_146908_() : e.m_146908_(), local ? t.m_146909_() : e.m_146909_(), 3, false);
                if (e.m_20088_().isDirty()) t.m_20088_().assign(e.m_20088_().packDirty());
            }
            t.m_20256_(e.m_20184_());
            t.setOnGround(e.m_20096_());
            // The player's inventory as its client sees it.
            if (e instanceof Player p && t instanceof Player q)
                for (int i = 0; i < 36; i++) q.m_150109_().m_6836_(i, p.m_150109_().m_8020_(i).m_41777_());
            if (e instanceof LivingEntity v && t instanceof LivingEntity w) {
                w.f_20883_ = v.f_20883_;
                w.f_20885_ = v.f_20885_;
            }
        }
        for (Entity e : getEntities()) {
            Entity t = c.m_6815_(e.m_19879_());
            if (t == null) continue;
            Entity v = e.m_20202_() == null ? null : c.m_6815_(e.m_20202_().m_19879_());
            if (t.m_20202_() != v) {
                if (v == null) t.m_8127_();
                else t.m_7998_(v, true);
            }
        }
        for (Entity t : c.getEntities()) if (!ici.contains(t.m_19879_())) t.m_146870_();
    }
}
