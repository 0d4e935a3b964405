// Stand-in for Mob (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.m_5776_()) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { return createLivingAttributes(); }

    protected void m_8099_() {}

    public boolean m_6785_(double distance) { return true; }

    /** A player's right-click reaches the mob's own handler. */
    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) { return m_6071_(player, hand); }

    /**
     * Reached straight from interact; the real interact first handles leads, spawn eggs and name
     * tags.
     */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
}
