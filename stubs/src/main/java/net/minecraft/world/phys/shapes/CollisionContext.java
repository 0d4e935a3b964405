// Stand-in for CollisionContext (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /**
     * A new object on each call, while the game returns one shared instance.
     */
    static CollisionContext empty() { return new CollisionContext() {}; }
}
