// Stand-in for DamageSource (Minecraft 1.20.1 / Forge 47): a damage type with its causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity causing;

    /**
     * One entity serves as both causing and direct here; the real class keeps them apart and is
     * built from a type holder.
     */
    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity causing) {
        this.type = type;
        this.causing = causing;
    }

    public DamageSource(ResourceKey<DamageType> type) { this(type, null); }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }
    @Nullable public Entity m_7639_() { return causing; }

    /** Caused by a player in creative mode. */
    public boolean m_19390_() { return causing instanceof Player p && p.m_150110_().f_35937_; }

    @Override public String toString() { return "DamageSource (" + type.location() + ")"; }
}
