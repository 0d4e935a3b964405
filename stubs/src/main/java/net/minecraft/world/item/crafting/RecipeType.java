// Stand-in for RecipeType (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    /** Forge's plain recipe type named by its id. */
    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation name) {
        String nom = name.toString();
        return new RecipeType<>() {
            @Override public String toString() { return nom; }
        };
    }
}
