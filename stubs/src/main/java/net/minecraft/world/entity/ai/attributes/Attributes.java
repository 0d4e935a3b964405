// Stand-in for Attributes (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20);
    public static final Attribute f_22284_ = new Attribute("generic.armor", 0);
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0);
    /**
     * Vanilla's defaults are 0.7 for this attribute and 2 for attack damage.
     */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.1);
    public static final Attribute ATTACK_DAMAGE = new Attribute("generic.attack_damage", 1);
}
