// Stand-in for VoxelShape (Minecraft 1.20.1 / Forge 47): a union of boxes in block coordinates (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    public final List<AABB> boites;

    public VoxelShape(List<AABB> boites) { this.boites = List.copyOf(boites); }

    public boolean m_83281_() { return boites.isEmpty(); }

    public double m_83297_(Direction.Axis axe) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boites) m = Math.max(m, axe == Direction.Axis.X ? b.maxX : axe == Direction.Axis.Y ? b.maxY : b.maxZ);
        return m;
    }
}
