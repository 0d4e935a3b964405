// Stand-in for Mirror (Minecraft 1.20.1 / Forge 47): LEFT_RIGHT flips north/south, FRONT_BACK flips east/west.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The rotation that takes this facing onto its mirror image. */
    public Rotation m_54846_(Direction d) {
        Direction.Axis flip = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return d.m_122434_() == flip ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
