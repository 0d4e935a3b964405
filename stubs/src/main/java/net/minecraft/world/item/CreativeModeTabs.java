// Stand-in for CreativeModeTabs (Minecraft 1.20.1 / Forge 47): vanilla tab keys, named by their field.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    /**
     * Vanilla ids are the tabs' names, not field names.
     */
    public static final ResourceKey<CreativeModeTab> f_256731_ = ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("f_256731_"));
}
