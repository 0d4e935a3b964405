// Stand-in for Registries, the registry keys (Minecraft 1.20.1 / Forge 47).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class Registries {
    public static final ResourceKey<Registry<Registry<?>>> ROOT = cle("root");
    public static final ResourceKey<Registry<Block>> f_256747_ = cle("block");
    public static final ResourceKey<Registry<Item>> f_256913_ = cle("item");
    public static final ResourceKey<Registry<Fluid>> f_256808_ = cle("fluid");
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = cle("entity_type");
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = cle("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> f_256798_ = cle("menu");
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = cle("sound_event");
    public static final ResourceKey<Registry<RecipeType<?>>> f_256954_ = cle("recipe_type");
    public static final ResourceKey<Registry<RecipeSerializer<?>>> f_256764_ = cle("recipe_serializer");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = cle("creative_mode_tab");

    private static <T> ResourceKey<Registry<T>> cle(String nom) { return ResourceKey.m_135788_(new ResourceLocation(nom)); }
}
