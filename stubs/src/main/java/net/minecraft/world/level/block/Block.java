// Stand-in for Block (Minecraft 1.20.1 / Forge 47): states, shapes, and the hooks the level and players call.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaut;

    public Block(Properties proprietes) {
        super(proprietes);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        m_7926_(b);
        f_49792_ = b.build();
        defaut = f_49792_.m_61090_();
    }

    /** A box in pixels (0..16). */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { defaut = state; }
    public final BlockState m_49966_() { return defaut; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    @Override public Item m_5456_() { return BlockItem.PAR_BLOC.getOrDefault(this, Items.f_41852_); }

    // ---- shapes ----

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return proprietes.air ? Shapes.m_83040_() : Shapes.block();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return proprietes.collision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return m_5940_(state, level, pos, CollisionContext.empty()); }

    public RenderShape m_7514_(BlockState state) { return proprietes.air ? RenderShape.INVISIBLE : RenderShape.MODEL; }

    // ---- placement, use, removal ----

    @Nullable public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called by the server level when this state is replaced; the block entity goes when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (!newState.m_60713_(this)) level.removeBlockEntity(pos);
    }

    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) { return false; }

    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }

    /** A broken block drops what its loot table gives, or its own item when it has no table. */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        // In the real game a block without a loot table drops nothing; here a null table drops the
        // block's own item. No tool, breaker or block entity takes part, and no experience is
        // dropped.
        java.util.List<ItemStack> butin = net.minecraft.world.level.storage.loot.LootTables.drops(state);
        Item item = state.m_60734_().m_5456_();
        if (butin == null) butin = item == Items.f_41852_ ? java.util.List.of() : java.util.List.of(new ItemStack(item));
        for (ItemStack s : butin) Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
    }

    /**
     * Gives the bare id, whereas the real class wraps it as Block{id}.
     */
    @Override public String toString() { ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this); return id == null ? super.toString() : id.toString(); }
}
