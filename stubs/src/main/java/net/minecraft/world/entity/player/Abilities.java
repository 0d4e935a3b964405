// Stand-in for Abilities (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative building: blocks and items are not used up, one hit breaks. */
    public boolean f_35937_;
    public boolean f_35935_;
}
