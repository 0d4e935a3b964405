// Stand-in for BlockHitResult (Minecraft 1.20.1 / Forge 47): the clicked block and face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Direction face;
    private final BlockPos pos;

    /**
     * Location and the inside flag are dropped; the game's result keeps both.
     */
    public BlockHitResult(Vec3 location, Direction face, BlockPos pos, boolean inside) {
        this.face = face;
        this.pos = pos;
    }

    public BlockPos m_82425_() { return pos; }
    public Direction getDirection() { return face; }
}
