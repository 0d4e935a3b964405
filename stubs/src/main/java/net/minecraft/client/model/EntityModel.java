// Stand-in for an entity model (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/**
 * Lacks renderToBuffer and prepareMobModel.
 */
public abstract class EntityModel<T extends Entity> {
    /** Poses the parts for this entity and frame. */
    public abstract void m_6973_(T entite, float balancement, float amplitude, float age, float lacetTete, float tangageTete);
}
