// Replacement for com.morecubic.port1201: a recipe serializer given by a data codec and a network codec, written from its callers.
package com.morecubic.port1201;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

public interface SerialiseurRecette<T extends Recipe<?>> extends RecipeSerializer<T> {
    MapCodec<T> codec();

    StreamCodec<FriendlyByteBuf, T> streamCodec();

    /** Reads the recipe JSON; a bad one throws JsonParseException. */
    @Override
    default T m_6729_(ResourceLocation id, JsonObject json) {
        var r = codec().codec().parse(JsonOps.INSTANCE, json);
        return Recettes.noter(id, r.result().orElseThrow(() -> new JsonParseException("Recipe " + id + ": " + r.error().get().message())));
    }

    @Override
    default T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        return Recettes.noter(id, streamCodec().decode(buf));
    }

    @Override
    default void m_6178_(FriendlyByteBuf buf, T recipe) {
        streamCodec().encode(buf, recipe);
    }
}
