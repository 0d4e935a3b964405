// Stand-in for Containers (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    /** Drops the stack as an item entity at this point. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_() || level.m_5776_()) return;
        // This stub spawns one entity at the exact point holding the whole stack, where Minecraft
        // splits the stack into random-sized entities with a small random offset and motion.
        level.m_7967_(new ItemEntity(level, x, y, z, stack.m_41777_()));
        stack.setCount(0);
    }
}
