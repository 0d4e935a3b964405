// Stand-in for LivingEntity (Minecraft 1.20.1 / Forge 47): health, attributes, walking physics, ridden control, death.
package net.minecraft.world.entity;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> SANTE = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    /** Ground friction kept per tick (slipperiness 0.6 × 0.91), and in the air. */
    public static final double FROTTEMENT_SOL = 0.546, FROTTEMENT_AIR = 0.91;

    private final Map<Attribute, AttributeInstance> attributs;
    /** Movement input: strafe, up, forward. */
    public float xxa, yya, f_20902_;
    public boolean jumping;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    private float speed;
    private boolean mort;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.get(type);
        attributs = (s != null ? s : defaultAttributes()).instances();
        m_21153_(m_21233_());
    }

    /** Used when no EntityAttributeCreationEvent gave this type its attributes. */
    protected AttributeSupplier defaultAttributes() { return createLivingAttributes().m_22265_(); }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.f_22276_).add(Attributes.f_22284_).add(Attributes.f_22278_)
                .add(Attributes.f_22279_).add(ForgeMod.STEP_HEIGHT_ADDITION.get());
    }

    @Override protected void m_8097_() { f_19804_.m_135372_(SANTE, 1f); }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", m_21223_()); }

    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health")); }

    // ---- health and attributes ----

    public float m_21223_() { return f_19804_.m_135370_(SANTE); }
    public void m_21153_(float h) { f_19804_.m_135381_(SANTE, Math.max(0f, Math.min(h, m_21233_()))); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_5634_(float amount) { if (m_21223_() > 0) m_21153_(m_21223_() + amount); }
    public int m_21230_() { return (int) m_21133_(Attributes.f_22284_); }
    @Nullable public AttributeInstance m_21051_(Attribute a) { return attributs.get(a); }
    public double m_21133_(Attribute a) { AttributeInstance i = attributs.get(a); return i != null ? i.getValue() : a.defaut; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    @Override public float maxUpStep() { return 0.6f + (float) m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get()); }
    @Override public boolean m_6084_() { return super.m_6084_() && m_21223_() > 0; }
    public boolean m_6094_() { return m_6084_(); }
    public void m_5616_(float yaw) { f_20885_ = yaw; }

    @Override public void setOldPosAndRot() {
        super.setOldPosAndRot();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
    }

    // ---- hands ----

    /** Empty hands (a player's come from its inventory). */
    public ItemStack m_21120_(InteractionHand hand) { return ItemStack.f_41583_; }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    // ---- ticking and motion ----

    @Override public void m_8119_() {
        super.m_8119_();
        aiStep();
    }

    protected void aiStep() {
        // The jumping flag is never read; the real aiStep jumps from it and also pushes against
        // nearby entities.
        if (m_6109_() && !m_20159_()) m_7023_(new Vec3(xxa, yya, f_20902_));
    }

    /** Ridden by a player: its input drives this entity through the ridden hooks; otherwise plain walking. */
    public void m_7023_(Vec3 input) {
        if (m_6084_() && m_6688_() instanceof Player pilote && pilote != this) {
            Vec3 entree = m_274312_(pilote, input);
            m_274498_(pilote, entree);
            if (m_6109_()) {
                setSpeed(m_245547_(pilote));
                marcher(entree);
            } else {
                m_20256_(Vec3.f_82478_);
            }
            return;
        }
        marcher(input);
    }

    /** Accelerates along the input turned by the yaw, moves, then applies gravity and friction. */
    private void marcher(Vec3 input) {
        boolean sol = m_20096_();
        double quantite = sol ? speed : 0.02;
        double l = input.m_82556_();
        Vec3 in = l > 1 ? input.m_82490_(1 / Math.sqrt(l)) : input;
        double s = Math.sin(Math.toRadians(m_146908_())), c = Math.cos(Math.toRadians(m_146908_()));
        Vec3 v = m_20184_().m_82520_((in.f_82479_ * c - in.f_82481_ * s) * quantite, 0, (in.f_82481_ * c + in.f_82479_ * s) * quantite);
        m_20256_(v);
        move(v);
        double f = sol ? FROTTEMENT_SOL : FROTTEMENT_AIR;
        Vec3 apres = m_20184_();
        m_20334_(apres.f_82479_ * f, (apres.f_82480_ - 0.08) * 0.98, apres.f_82481_ * f);
    }

    protected void m_274498_(Player rider, Vec3 input) {}
    protected Vec3 m_274312_(Player rider, Vec3 input) { return input; }
    protected float m_245547_(Player rider) { return getSpeed(); }

    // ---- damage and death ----

    /** Damage from a fall: a block of margin per 3 blocks is free; the rest times the multiplier, rounded up. */
    protected int m_5639_(float distance, float multiplier) { return Math.max(0, (int) Math.ceil((distance - 3f) * multiplier)); }

    @Override public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // m_5639_ ignores jump boost, which the real fall calculation subtracts from the distance.
        int d = m_5639_(distance, multiplier);
        return d > 0 && m_6469_(source, d);
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().m_5776_() || mort || m_21223_() <= 0) return false;
        // The full amount is taken off: no armour from m_21230_, no invulnerability window and no
        // knockback, unlike the real hurt.
        m_21153_(m_21223_() - amount);
        if (m_21223_() <= 0) die(source);
        return true;
    }

    /** Death: drops (server), then removal. */
    public void die(DamageSource source) {
        if (mort) return;
        mort = true;
        if (!m_9236_().m_5776_()) m_7472_(source, 0, source.m_7639_() instanceof Player);
        // Removed at once; a real entity stays for its death animation and is removed by tickDeath
        // after 20 ticks.
        m_142687_(RemovalReason.KILLED);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}
}
