// Stand-in for Blocks (Minecraft 1.20.1 / Forge 47): air, light, stone, the blocks the mod's tags name, others by field.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block f_50016_ = bloc("air", new Block(Properties.m_284310_().vide(true)));
    public static final Block STONE = bloc("stone", new Block(Properties.m_284310_()));
    public static final Block f_152480_ = bloc("light", new LightBlock(Properties.m_284310_().vide(false)));

    static {
        for (String nom : new String[] {"grass_block", "dirt", "coarse_dirt", "sand", "red_sand", "gravel"}) bloc(nom, new Block(Properties.m_284310_()));
    }

    public static final Block f_152588_ = bloc("pointed_dripstone", new Block(Properties.m_284310_()));
    /**
     * These four are registered under their field names as ids, not under the vanilla blocks'
     * names.
     */
    public static final Block f_49994_ = bloc("f_49994_", new Block(Properties.m_284310_()));
    public static final Block f_50093_ = bloc("f_50093_", new Block(Properties.m_284310_()));
    public static final Block f_50470_ = bloc("f_50470_", new Block(Properties.m_284310_()));
    public static final Block f_152481_ = bloc("f_152481_", new Block(Properties.m_284310_()));

    private static Block bloc(String nom, Block b) { return Registry.register(BuiltInRegistries.f_256975_, nom, b); }
}
