// Stand-in for Mirror (Minecraft 1.20.1 / Forge 47): LEFT_RIGHT flips north/south.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    /**
     * Only one of the real enum's three values; NONE and FRONT_BACK are absent.
     */
    LEFT_RIGHT;

    /** The rotation that takes this facing onto its mirror image. */
    public Rotation m_54846_(Direction d) { return d.m_122434_() == Direction.Axis.Z ? Rotation.CLOCKWISE_180 : Rotation.NONE; }
}
