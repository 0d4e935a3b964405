// Stand-in for BuiltInRegistries (Minecraft 1.20.1 / Forge 47): the registry of registries and its members.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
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

/**
 * Only these registries exist here; Minecraft's holds many more, such as mob effects and potions.
 */
public final class BuiltInRegistries {
    /** The registry of registries: a new registry registered here gets its own RegisterEvent. */
    public static final MappedRegistry<Registry<?>> REGISTRY = new MappedRegistry<>(Registries.ROOT);

    public static final Registry<Block> f_256975_ = cree(Registries.f_256747_, "air");
    public static final Registry<Item> f_257033_ = cree(Registries.f_256913_, "air");
    public static final Registry<Fluid> FLUID = cree(Registries.f_256808_, "empty");
    public static final Registry<EntityType<?>> f_256780_ = cree(Registries.f_256939_, "pig");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = cree(Registries.f_256922_, null);
    public static final Registry<MenuType<?>> MENU = cree(Registries.f_256798_, null);
    public static final Registry<SoundEvent> f_256894_ = cree(Registries.f_256840_, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = cree(Registries.f_256954_, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = cree(Registries.f_256764_, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = cree(Registries.f_279569_, null);

    private static <T> Registry<T> cree(ResourceKey<Registry<T>> key, String defaut) {
        MappedRegistry<T> r = new MappedRegistry<>(key, defaut == null ? null : new ResourceLocation(defaut));
        REGISTRY.register(key.location(), r);
        return r;
    }
}
