// Stand-in for DamageTypes (Minecraft 1.20.1 / Forge 47): damage type keys; vanilla ones named by their field.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));

    public static final ResourceKey<DamageType> f_268722_ = cle("f_268722_");
    public static final ResourceKey<DamageType> f_268612_ = cle("f_268612_");
    public static final ResourceKey<DamageType> f_268613_ = cle("f_268613_");
    public static final ResourceKey<DamageType> f_268585_ = cle("f_268585_");
    public static final ResourceKey<DamageType> f_268469_ = cle("f_268469_");
    public static final ResourceKey<DamageType> f_268444_ = cle("f_268444_");
    public static final ResourceKey<DamageType> f_268434_ = cle("f_268434_");
    public static final ResourceKey<DamageType> f_268576_ = cle("f_268576_");
    public static final ResourceKey<DamageType> FALL = cle("fall");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = cle("player_attack");

    /**
     * Most keys take their own field name as the id path, so they match no vanilla damage type id.
     */
    private static ResourceKey<DamageType> cle(String nom) { return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(nom)); }
}
