// Stand-in for Rotation (Minecraft 1.20.1 / Forge 47): none or a half turn seen from above.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    /**
     * Two of the real enum's four values; the quarter turns are absent.
     */
    NONE, CLOCKWISE_180;

    public Direction m_55954_(Direction d) { return this == NONE || d.m_122434_() == Direction.Axis.Y ? d : d.m_122424_(); }
}
