// Stand-in for Fluid (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class Fluid {
    public boolean m_205067_(TagKey<Fluid> tag) { return tag.contains(this); }
}
