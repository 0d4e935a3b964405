// Stand-in for Player (Minecraft 1.20.1 / Forge 47): inventory, abilities, open menu, hands, dismount by sneaking.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** The menu open now, or null. */
    @Nullable public AbstractContainerMenu f_36096_;
    /** Messages shown to this player (chat and action bar), oldest first. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    @Override protected AttributeSupplier defaultAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22279_, 0.1).add(Attributes.ATTACK_DAMAGE).m_22265_();
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7578_() { return false; }
    public boolean m_36341_() { return m_6144_(); }
    public void m_6885_() {}
    /** A flying player holds where it is; a creative one takes no damage. */
    @Override public void m_7023_(Vec3 input) { if (abilities.f_35935_) m_20256_(Vec3.f_82478_); else super.m_7023_(input); }
    /**
     * Vanilla tests the invulnerable ability instead.
     */
    @Override public boolean m_6673_(DamageSource source) { return abilities.f_35937_ || super.m_6673_(source); }
    @Override public float m_20192_() { return 1.62f; }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand; }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.selected, stack);
        else inventory.offhand = stack;
    }

    /**
     * Vanilla's Player ignores this; ServerPlayer sends it.
     */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    /** Throws the stack in front of the player. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean thrower) {
        // Vanilla hands the entity this very stack with a throw velocity and a pickup delay; here
        // the entity gets a still copy and this stack is emptied.
        if (stack.m_41619_() || m_9236_().m_5776_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack.m_41777_());
        m_9236_().m_7967_(e);
        stack.setCount(0);
        return e;
    }

    /** Right-click on an entity: the entity's own interaction. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) { return target.m_6096_(this, hand); }

    /** Left-click on an entity: a player attack with the attack damage. */
    public boolean attack(Entity target) {
        // Vanilla also applies cooldown, criticals, sweeps, knockback and enchantments.
        return target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.ATTACK_DAMAGE));
    }

    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        // Vanilla falls back to the inventory menu, never to null.
        f_36096_ = null;
    }

    /** A passenger who sneaks gets off (server). */
    @Override public void rideTick() {
        if (!m_9236_().m_5776_() && m_6144_() && m_20159_()) {
            m_8127_();
            setShiftKeyDown(false);
            return;
        }
        super.rideTick();
    }
}
