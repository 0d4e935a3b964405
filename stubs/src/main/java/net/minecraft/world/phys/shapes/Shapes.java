// Stand-in for Shapes (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape VIDE = new VoxelShape(List.of());
    private static final VoxelShape BLOC = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape m_83040_() { return VIDE; }
    public static VoxelShape block() { return BLOC; }
    /**
     * Reversed corners are swapped here by AABB; the game's box throws when a min exceeds its max.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2))); }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> l = new ArrayList<>(a.boites);
        l.addAll(b.boites);
        return new VoxelShape(l);
    }
}
