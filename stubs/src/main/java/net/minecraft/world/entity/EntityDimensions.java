// Stand-in for EntityDimensions (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.entity;

public class EntityDimensions {
    /**
     * No fixed flag or scaling, unlike the real class.
     */
    public final float width, height;

    public EntityDimensions(float width, float height) { this.width = width; this.height = height; }
}
