// Stand-in for FMLEnvironment (Minecraft 1.20.1 / Forge 47): the physical side, set by the launcher before the mod loads.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Mutable here; final in Forge.
 */
public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
