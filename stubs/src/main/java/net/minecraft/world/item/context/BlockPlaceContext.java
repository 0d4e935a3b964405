// Stand-in for BlockPlaceContext (Minecraft 1.20.1 / Forge 47): the clicked block when replaceable, else the one against the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean remplaceLeClic;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clic = context.getHitResult().m_82425_();
        remplaceLeClic = m_43725_().m_8055_(clic).m_60629_(this);
        pos = remplaceLeClic ? clic : clic.m_121945_(context.getClickedFace());
    }

    @Override public BlockPos m_8083_() { return pos; }

    public boolean canPlace() { return remplaceLeClic || m_43725_().m_8055_(pos).m_60629_(this); }
}
