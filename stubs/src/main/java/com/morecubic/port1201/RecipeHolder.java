// Replacement for com.morecubic.port1201: a recipe with its data-pack id, written from its callers.
package com.morecubic.port1201;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
