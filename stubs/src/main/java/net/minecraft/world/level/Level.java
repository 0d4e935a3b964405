// Stand-in for Level (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Blocks (flat ground: stone below y 0, air above, unless set), block entities with their tickers, entities by id,
// day and game time. Shared by the server and client levels.
public abstract class Level implements BlockGetter {
    private final boolean client;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected long dayTime, gameTime;
    private final Map<BlockPos, BlockState> blocs = new HashMap<>();
    private final Map<BlockPos, BlockEntity> entitesBloc = new LinkedHashMap<>();
    private final Map<Integer, Entity> entites = new LinkedHashMap<>();
    private final DamageSources sources = new DamageSources();

    protected Level(boolean client) { this.client = client; }

    public boolean m_5776_() { return client; }
    public abstract RecipeManager m_7465_();
    public RegistryAccess m_9598_() { return RegistryAccess.BUILTIN; }
    public DamageSources damageSources() { return sources; }

    // ---- time and sky ----

    public long m_46467_() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long t) { dayTime = t; }

    /** Sky darkening from the sun's height: 0 by day (noon at time 6000), 3 at sunrise and sunset, 10 to 11 at night. */
    public int m_7445_() {
        // Rain and thunder never darken the sky here, as they do in the real level.
        double soleil = Math.cos((dayTime % 24000L - 6000L) / 24000.0 * 2 * Math.PI);
        return (int) Math.round(11 * Math.min(1, Math.max(0, (0.1 - soleil) / 0.4)));
    }

    // ---- blocks ----

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocs.get(pos);
        return s != null ? s : (pos.m_123342_() < 0 ? Blocks.STONE : Blocks.f_50016_).m_49966_();
    }

    /**
     * Always true here, whereas the real level asks whether the chunk holding the position is
     * loaded.
     */
    public boolean m_46749_(BlockPos pos) { return true; }

    /**
     * Sets the state. The server tells the old block it is replaced (m_6810_); the block entity goes when the
     * block changes and a new one comes from an EntityBlock. Flags are ignored (no neighbour updates here).
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // No position is refused for lying outside the build height, and the new state's placement
        // hook, which the real server level calls, never runs here.
        pos = pos.m_7949_();
        BlockState avant = m_8055_(pos);
        if (avant.equals(state)) return false;
        blocs.put(pos, state);
        if (!client) avant.m_60734_().m_6810_(avant, this, pos, state, false);
        if (!avant.m_60713_(state.m_60734_())) removeBlockEntity(pos);
        BlockEntity be = entitesBloc.get(pos);
        if (be != null) be.setBlockState(state);
        else if (state.m_60734_() instanceof EntityBlock eb && (be = eb.m_142194_(pos, state)) != null) setBlockEntity(be);
        blockChanged(pos, state);
        return true;
    }

    /** After a block changed (the server mirrors it to its client). */
    protected void blockChanged(BlockPos pos, BlockState state) {}

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * This always leaves air, whereas the real level leaves the old position's fluid, and it sends
     * no break particles, sound or game event.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState s = m_8055_(pos);
        if (s.m_60795_()) return false;
        if (drop && !client) Block.dropResources(s, this, pos);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    @Nullable public BlockEntity m_7702_(BlockPos pos) { return entitesBloc.get(pos); }

    /** Every block entity of the level. */
    public List<BlockEntity> blockEntities() { return List.copyOf(entitesBloc.values()); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity ancien = entitesBloc.put(be.m_58899_(), be);
        if (ancien != null && ancien != be) ancien.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = entitesBloc.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Sends the block entity's data to the client (the server level does it). */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}

    /** A block event: the block's m_8133_ runs here (and, from the server, on the client too). */
    public void m_7696_(BlockPos pos, Block block, int id, int param) {
        BlockState s = m_8055_(pos);
        if (s.m_60713_(block)) block.m_8133_(s, this, pos, id, param);
    }

    /** The collision boxes of the blocks that touch this box. */
    public List<AABB> collisions(AABB zone) {
        List<AABB> l = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = Mth.m_14107_(zone.minX); x <= Mth.m_14107_(zone.maxX); x++)
            for (int y = Mth.m_14107_(zone.minY) - 1; y <= Mth.m_14107_(zone.maxY); y++)
                for (int z = Mth.m_14107_(zone.minZ); z <= Mth.m_14107_(zone.maxZ); z++) {
                    p.m_122178_(x, y, z);
                    for (AABB b : m_8055_(p).m_60812_(this, p).boites) l.add(b.move(x, y, z));
                }
        return l;
    }

    /** How far the box can go along d before a block stops it: y first, then x, then z. */
    public Vec3 collide(AABB box, Vec3 d) {
        List<AABB> murs = collisions(box.expandTowards(d));
        double dy = d.f_82480_, dx = d.f_82479_, dz = d.f_82481_;
        for (AABB m : murs) if (chevauche(box, m, 0) && chevauche(box, m, 2)) dy = clip(dy, box.minY, box.maxY, m.minY, m.maxY);
        box = box.move(0, dy, 0);
        for (AABB m : murs) if (chevauche(box, m, 1) && chevauche(box, m, 2)) dx = clip(dx, box.minX, box.maxX, m.minX, m.maxX);
        box = box.move(dx, 0, 0);
        for (AABB m : murs) if (chevauche(box, m, 0) && chevauche(box, m, 1)) dz = clip(dz, box.minZ, box.maxZ, m.minZ, m.maxZ);
        return new Vec3(dx, dy, dz);
    }

    private static boolean chevauche(AABB a, AABB b, int axe) {
        double e = 1.0E-7;
        return switch (axe) {
            case 0 -> a.minX < b.maxX - e && a.maxX > b.minX + e;
            case 1 -> a.minY < b.maxY - e && a.maxY > b.minY + e;
            default -> a.minZ < b.maxZ - e && a.maxZ > b.minZ + e;
        };
    }

    private static double clip(double d, double min, double max, double mMin, double mMax) {
        if (d > 0 && max <= mMin + 1.0E-7) return Math.min(d, mMin - max);
        if (d < 0 && min >= mMax - 1.0E-7) return Math.max(d, mMax - min);
        return d;
    }

    // ---- entities ----

    public boolean m_7967_(Entity e) {
        // Always true, and an entity with the same id replaces the old one, whereas the real
        // server level refuses an entity whose UUID it already holds.
        e.setLevel(this);
        entites.put(e.m_19879_(), e);
        return true;
    }

    @Nullable public Entity m_6815_(int id) { return entites.get(id); }
    public List<Entity> getEntities() { return List.copyOf(entites.values()); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB zone, Predicate<? super T> filter) {
        List<T> l = new ArrayList<>();
        for (Entity e : entites.values())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(zone) && filter.test(type.cast(e))) l.add(type.cast(e));
        return l;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB zone) { return m_6443_(type, zone, e -> true); }

    public List<Entity> m_6249_(@Nullable Entity except, AABB zone, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, zone, e -> e != except && filter.test(e));
    }

    // ---- sounds and particles ----

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** A sound for everyone near except the given player (who plays it himself). */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** A sound played on this side only (the client's sound manager hears it). */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    // ---- ticking ----

    /** Time, then the entities (passengers through their vehicle), then the block-entity tickers. */
    public void tick() {
        gameTime++;
        // Day time always advances here, whereas the real server level holds it while the
        // daylight-cycle game rule is off; no scheduled or random block ticks run here either.
        dayTime++;
        for (Entity e : List.copyOf(entites.values())) {
            if (!e.m_213877_() && !e.m_20159_()) {
                e.setOldPosAndRot();
                e.f_19797_++;
                e.m_8119_();
                for (Entity p : e.getPassengers()) tickPassenger(e, p);
            }
        }
        entites.values().removeIf(Entity::m_213877_);
        for (BlockEntity be : List.copyOf(entitesBloc.values())) tickBlockEntity(be);
    }

    private void tickPassenger(Entity vehicle, Entity p) {
        if (p.m_213877_() || p.m_20202_() != vehicle) return;
        p.setOldPosAndRot();
        p.f_19797_++;
        p.rideTick();
        if (p.m_20202_() == vehicle) vehicle.positionRider(p);
        for (Entity q : p.getPassengers()) tickPassenger(p, q);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(BlockEntity be) {
        BlockState s = be.m_58900_();
        if (be.m_58901_() || !(s.m_60734_() instanceof EntityBlock eb)) return;
        // The ticker is fetched on every tick, and the block entity's type is never checked
        // against the state, whereas the real chunk binds the ticker when the block entity is set
        // and skips a type that does not fit the state.
        BlockEntityTicker t = eb.m_142354_(this, s, be.getType());
        if (t != null) t.tick(this, be.m_58899_(), s, be);
    }
}
