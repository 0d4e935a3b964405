// Stand-in for TooltipFlag (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
