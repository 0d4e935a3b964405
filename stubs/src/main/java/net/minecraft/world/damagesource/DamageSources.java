// Stand-in for DamageSources (Minecraft 1.20.1 / Forge 47): the usual damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each plain source here is new on every call; the real class returns instances it keeps.
     */
    public DamageSource m_269063_() { return new DamageSource(DamageTypes.f_268722_); }
    public DamageSource m_269318_() { return new DamageSource(DamageTypes.f_268612_); }
    public DamageSource m_269325_() { return new DamageSource(DamageTypes.f_268613_); }
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL); }
    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
}
