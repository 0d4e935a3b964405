// Stand-in for LightBlock (Minecraft 1.20.1 / Forge 47): an invisible block giving light of its level.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = IntegerProperty.m_61631_("level", 0, 15);

    public LightBlock(Properties proprietes) {
        super(proprietes);
        m_49959_(f_49792_.m_61090_().m_61124_(f_153657_, 15));
    }

    /**
     * Only the level property is added, whereas the real block also has a waterlogged property.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_153657_); }
}
