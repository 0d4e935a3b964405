// Stand-in for Entity (Minecraft 1.20.1 / Forge 47): position, motion with block collision, riding, synced data, save/load.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger COMPTEUR = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = COMPTEUR.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    /** Ticks during which further damage is ignored (not used by this stand-in's damage). */
    public int f_19802_;
    private double x, y, z;
    /** Position and rotation at the start of the tick. */
    public double f_19854_, f_19855_, f_19856_, f_19791_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    public boolean f_19862_, verticalCollision, f_19812_;
    public float fallDistance;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private RemovalReason removalReason;
    private boolean shift;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public void m_7350_(EntityDataAccessor<?> key) {}

    // ---- identity ----

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public RandomSource m_217043_() { return f_19796_; }
    public Component m_5446_() { return type.m_20676_(); }
    public DamageSources m_269291_() { return level.damageSources(); }

    // ---- position, rotation, motion ----

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    /**
     * No finiteness check; the real rotation setters keep the old angle when given NaN or
     * infinity.
     */
    public void m_146922_(float yaw) { yRot = yaw; }
    public void m_146926_(float pitch) { xRot = pitch; }
    protected void m_19915_(float yaw, float pitch) { yRot = yaw % 360f; xRot = pitch % 360f; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean sol) { onGround = sol; }
    /**
     * Always false, as this stub has no fluids; the real check reads whether the entity touches
     * water.
     */
    public boolean m_20069_() { return false; }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
        setOldPosAndRot();
    }

    public void m_6021_(double x, double y, double z) {
        // Runs on either side; the real teleportTo moves the entity only in a server level.
        m_7678_(x, y, z, yRot, xRot);
        for (Entity p : passengers) positionRider(p);
    }

    /** Received position (from the host's sync). A client entity moves there in its next tick, after its old
     *  position is kept, so the tick sees the move; elsewhere it is taken at once. */
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        if (level != null && level.m_5776_()) {
            recu = new double[]{x, y, z, yaw, pitch};
            return;
        }
        m_6034_(x, y, z);
        m_19915_(yaw, pitch);
    }

    @Nullable private double[] recu;

    public void setOldPosAndRot() {
        f_19854_ = x; f_19855_ = y; f_19856_ = z; f_19791_ = y;
        f_19859_ = yRot; f_19860_ = xRot;
        if (recu != null) {
            m_6034_(recu[0], recu[1], recu[2]);
            m_19915_((float) recu[3], (float) recu[4]);
            recu = null;
        }
    }

    public EntityDimensions m_6972_(Pose pose) { return type.getDimensions(); }
    public Pose m_20089_() { return Pose.STANDING; }
    public float m_20206_() { return m_6972_(m_20089_()).height; }
    public float getBbWidth() { return m_6972_(m_20089_()).width; }
    public float m_20192_() { return m_20206_() * 0.85f; }

    public AABB m_20191_() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    public double m_20238_(Vec3 v) { return m_20182_().m_82557_(v); }

    /** How high this entity climbs a step in one move. */
    public float maxUpStep() { return 0f; }

    /** Moves by d, stopped by the collision boxes of blocks, climbing a step up to maxUpStep. */
    public void move(Vec3 d) {
        AABB box = m_20191_();
        Vec3 r = level.collide(box, d);
        boolean bloque = Math.abs(r.f_82479_ - d.f_82479_) > 1.0E-7 || Math.abs(r.f_82481_ - d.f_82481_) > 1.0E-7;
        boolean auSol = onGround || (d.f_82480_ < 0 && r.f_82480_ != d.f_82480_);
        if (bloque && auSol && maxUpStep() > 0) {
            Vec3 monte = level.collide(box, new Vec3(0, maxUpStep(), 0));
            AABB haut = box.move(0, monte.f_82480_, 0);
            Vec3 plat = level.collide(haut, new Vec3(d.f_82479_, 0, d.f_82481_));
            Vec3 descend = level.collide(haut.move(plat.f_82479_, 0, plat.f_82481_), new Vec3(0, -monte.f_82480_ + Math.min(0, d.f_82480_), 0));
            Vec3 pas = new Vec3(plat.f_82479_, monte.f_82480_ + descend.f_82480_, plat.f_82481_);
            if (pas.m_165924_() > r.m_165924_() + 1.0E-7) r = pas;
        }
        m_6034_(x + r.f_82479_, y + r.f_82480_, z + r.f_82481_);
        boolean bx = Math.abs(r.f_82479_ - d.f_82479_) > 1.0E-7, bz = Math.abs(r.f_82481_ - d.f_82481_) > 1.0E-7;
        f_19862_ = bx || bz;
        verticalCollision = r.f_82480_ != d.f_82480_;
        onGround = verticalCollision && d.f_82480_ < 0;
        deltaMovement = new Vec3(bx ? 0 : deltaMovement.f_82479_, verticalCollision ? 0 : deltaMovement.f_82480_, bz ? 0 : deltaMovement.f_82481_);
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1f, m_269291_().fall());
            fallDistance = 0;
        } else if (r.f_82480_ < 0) fallDistance -= (float) r.f_82480_;
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    /** Who simulates the motion: the server, or the client whose local player drives it. */
    public boolean m_6109_() {
        // With a player in control this is also true on the server, whereas the real method then
        // returns only that player's local-player check.
        return m_6688_() instanceof Player p ? p.m_7578_() || !level.m_5776_() : !level.m_5776_();
    }

    // ---- ticking ----

    public void m_8119_() {}

    /** Ticked as a passenger: the vehicle places it afterwards. */
    public void rideTick() {
        m_20256_(Vec3.f_82478_);
        // The vehicle's positionRider is not called after the tick, unlike the real rideTick.
        m_8119_();
    }

    // ---- riding ----

    public boolean m_20329_(Entity vehicle) { return m_7998_(vehicle, false); }

    public boolean m_7998_(Entity v, boolean force) {
        if (v == vehicle || v == this) return false;
        // Fewer checks than the real method, which also refuses a vehicle that rides this entity
        // or cannot take passengers, and asks canRide.
        if (!force && !v.canAddPassenger(this)) return false;
        if (vehicle != null) m_8127_();
        vehicle = v;
        v.passengers.add(this);
        v.positionRider(this);
        return true;
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    /** Leaves the vehicle and stands on top of it. */
    public void m_8127_() {
        Entity v = vehicle;
        if (v == null) return;
        vehicle = null;
        v.passengers.remove(this);
        m_6021_(v.x, v.m_20191_().maxY, v.z);
    }

    public void ejectPassengers() { for (Entity p : List.copyOf(passengers)) p.m_8127_(); }
    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    @Nullable public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean m_20363_(Entity e) { return passengers.contains(e); }
    @Nullable public LivingEntity m_6688_() { return null; }

    /** Height of this entity's feet above its seat point (0 here). */
    public double m_6049_() { return 0; }

    public void positionRider(Entity passenger) { m_19956_(passenger, Entity::m_6034_); }

    /** The passenger sits on top of this entity. */
    protected void m_19956_(Entity passenger, MoveFunction move) {
        // Seat at the full height; the real default seat is at three quarters of the height.
        if (m_20363_(passenger)) move.m_20372_(passenger, x, y + m_20206_() + passenger.m_6049_(), z);
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    // ---- interaction, damage, removal ----

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean m_6673_(DamageSource source) { return m_213877_(); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_6144_() { return shift; }
    public void setShiftKeyDown(boolean shift) { this.shift = shift; }

    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        m_8127_();
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public boolean m_213877_() { return removalReason != null; }
    public boolean m_6084_() { return !m_213877_(); }

    /**
     * Only two reasons; the real enum also has the unload and dimension-change ones.
     */
    public enum RemovalReason { KILLED, DISCARDED }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.m_5776_()) return null;
        // No pickup delay is set, unlike the real method.
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(e);
        return e;
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // No silent check; the real playSound stays quiet for a silent entity.
        level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    // ---- saving ----

    /** Everything but the type id: position, motion, rotation, UUID, then the subclass data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", liste(new DoubleTag(x), new DoubleTag(y), new DoubleTag(z)));
        tag.m_128365_("Motion", liste(new DoubleTag(deltaMovement.f_82479_), new DoubleTag(deltaMovement.f_82480_), new DoubleTag(deltaMovement.f_82481_)));
        tag.m_128365_("Rotation", liste(new FloatTag(yRot), new FloatTag(xRot)));
        tag.m_128379_("OnGround", onGround);
        tag.m_128350_("FallDistance", fallDistance);
        tag.putUUID("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    /** The same with the type id, as a spawn egg or a chunk would keep it. */
    public CompoundTag save(CompoundTag tag) {
        // Always writes and returns the tag; the real save returns a boolean and writes nothing
        // for a passenger.
        tag.m_128359_("id", String.valueOf(BuiltInRegistries.f_256780_.m_7981_(type)));
        return m_20240_(tag);
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", Tag.TAG_DOUBLE), v = tag.m_128437_("Motion", Tag.TAG_DOUBLE), rot = tag.m_128437_("Rotation", Tag.TAG_FLOAT);
        // Wrong-sized lists are skipped, whereas the real load reads absent values as 0 and throws
        // on a non-finite position or rotation.
        if (pos.size() == 3) m_6034_(nombre(pos, 0), nombre(pos, 1), nombre(pos, 2));
        if (v.size() == 3) m_20334_(nombre(v, 0), nombre(v, 1), nombre(v, 2));
        if (rot.size() == 2) m_19915_((float) nombre(rot, 0), (float) nombre(rot, 1));
        setOldPosAndRot();
        onGround = tag.m_128471_("OnGround");
        fallDistance = tag.m_128457_("FallDistance");
        if (tag.getUUID("UUID") != null) uuid = tag.getUUID("UUID");
        m_7378_(tag);
    }

    private static ListTag liste(Tag... tags) { ListTag l = new ListTag(); l.addAll(List.of(tags)); return l; }
    private static double nombre(ListTag l, int i) { return ((net.minecraft.nbt.NumericTag) l.get(i)).value().doubleValue(); }

    @Override public String toString() { return getClass().getSimpleName() + "[" + id + " " + type + " at " + x + ", " + y + ", " + z + "]"; }
}
