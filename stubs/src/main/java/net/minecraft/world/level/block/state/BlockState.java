// Stand-in for BlockState (Minecraft 1.20.1 / Forge 47): a block with property values; equal when both match.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block plus a property-to-value map, with equality comparing both, where the game's states are
 * single shared instances compared by identity.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> valeurs;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> valeurs) { this.block = block; this.valeurs = valeurs; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }
    /** Forge: the block's sound set here. */
    public net.minecraft.world.level.block.SoundType getSoundType(net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) { return block.proprietes.son; }
    public boolean m_60795_() { return block.proprietes.air; }
    public boolean m_60629_(BlockPlaceContext context) { return block.proprietes.remplacable; }
    public boolean m_61138_(Property<?> p) { return valeurs.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = valeurs.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    /**
     * Builds a new state on every call, so equal states here are separate objects, while the game
     * returns one shared instance per combination of values; compare with equals.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) {
        if (!valeurs.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.m_6908_().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + block);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(valeurs);
        m.put(p, v);
        return new BlockState(block, m);
    }

    public BlockState m_60717_(Rotation r) { return block.m_6843_(this, r); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.m_5939_(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.m_5940_(this, level, pos, CollisionContext.empty()); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return getShape(level, pos); }
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.valeurs.equals(valeurs); }
    @Override public int hashCode() { return block.hashCode() * 31 + valeurs.hashCode(); }
    @Override public String toString() { return "Block{" + block + "}" + (valeurs.isEmpty() ? "" : valeurs.toString()); }
}
