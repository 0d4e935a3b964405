// Stand-in for BlockTags (Minecraft 1.20.1 / Forge 47): vanilla block tags named by their field (filled from data, if any).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_144274_ = tag("f_144274_");
    public static final TagKey<Block> f_13029_ = tag("f_13029_");
    public static final TagKey<Block> f_144279_ = tag("f_144279_");

    /**
     * Tag ids here are the field names, unlike Minecraft's tag names, so tag files must be named
     * after the field.
     */
    private static TagKey<Block> tag(String nom) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", nom)); }
}
