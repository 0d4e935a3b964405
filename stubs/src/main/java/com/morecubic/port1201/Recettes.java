// Replacement for com.morecubic.port1201: recipes with their ids, written from its callers.
package com.morecubic.port1201;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

public final class Recettes {
    /** Ids by recipe instance (recipes may be equal records under different ids). */
    private static final Map<Recipe<?>, ResourceLocation> IDS = Collections.synchronizedMap(new IdentityHashMap<>());

    static <T extends Recipe<?>> T noter(ResourceLocation id, T recipe) {
        IDS.put(recipe, id);
        return recipe;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Recipe<?>> List<RecipeHolder<T>> getAllRecipesFor(RecipeManager manager, RecipeType<T> type) {
        return manager.m_44051_().stream().filter(r -> r.m_6671_() == type)
                .map(r -> new RecipeHolder<>(r.m_6423_(), (T) r)).toList();
    }

    /** The id the recipe was loaded or received under. */
    public static ResourceLocation id(Recipe<?> recipe) {
        ResourceLocation id = IDS.get(recipe);
        if (id == null) throw new IllegalStateException("Recipe read by no serializer: " + recipe.getClass().getName());
        return id;
    }
}
