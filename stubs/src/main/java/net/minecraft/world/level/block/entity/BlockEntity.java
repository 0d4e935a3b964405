// Stand-in for BlockEntity (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Keeps type, level, position, state and the removed flag as plain fields; m_6596_ does nothing
 * here, while the game's version marks the chunk for saving and updates neighbouring comparators.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState state;
    private boolean retire;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        f_58858_ = pos.m_7949_();
        this.state = state;
    }

    public BlockEntityType<?> getType() { return type; }
    @Nullable public Level m_58904_() { return f_58857_; }
    public void setLevel(Level level) { f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return state; }
    public void setBlockState(BlockState state) { this.state = state; }
    public boolean m_58901_() { return retire; }
    public void setRemoved() { retire = true; }
    public void m_6596_() {}

    public void m_142466_(CompoundTag tag) {}
    protected void m_183515_(CompoundTag tag) {}

    /** What the client gets when it first sees this block entity. */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    /** What the client gets after sendBlockUpdated; null sends nothing. */
    @Nullable public Packet<ClientGamePacketListener> m_58483_() { return null; }

    /** Forge: the box the renderer culls against. */
    public AABB getRenderBoundingBox() { return new AABB(f_58858_); }
}
