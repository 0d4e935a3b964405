// Stand-in for Item (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.max; }

    @Override public Item m_5456_() { return this; }

    /** "item.<namespace>.<path>" from the registry id. */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component getName(ItemStack stack) { return Component.m_237115_(getDescriptionId()); }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {}

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Forge: tried before the block's own use. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }

    /**
     * Vanilla prints only the id's path; this prints the full id, or Object's form when
     * unregistered.
     */
    @Override public String toString() { ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this); return id == null ? super.toString() : id.toString(); }

    public static class Properties {
        /**
         * Vanilla properties also hold durability, rarity, food and more.
         */
        int max = 64;

        public Properties m_41487_(int max) { this.max = max; return this; }
    }
}
