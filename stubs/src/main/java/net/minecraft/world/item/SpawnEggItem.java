// Stand-in for SpawnEggItem (Minecraft 1.20.1 / Forge 47): used on a block, spawns its type with the stack's "EntityTag".
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    @Nullable private final EntityType<?> type;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int fond, int taches, Properties props) {
        super(props);
        this.type = type;
    }

    protected EntityType<?> defaultType() { return type; }

    /** The type named by the tag's EntityTag "id", else this egg's own type. */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        if (tag != null && tag.m_128469_("EntityTag").m_128441_("id")) {
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_128469_("EntityTag").m_128461_("id"));
            if (BuiltInRegistries.f_256780_.keySet().contains(id)) return BuiltInRegistries.f_256780_.m_7745_(id);
        }
        return defaultType();
    }

    /** Spawns in the clicked block when it has no collision, else against the clicked face. */
    @Override public InteractionResult useOn(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serveur)) return InteractionResult.SUCCESS;
        // Vanilla first checks for a clicked spawner and sets its entity type; this stub never
        // does.
        ItemStack stack = context.getItemInHand();
        BlockPos clic = context.m_8083_();
        BlockPos pos = level.m_8055_(clic).m_60812_(level, clic).m_83281_() ? clic : clic.m_121945_(context.getClickedFace());
        // Vanilla shrinks the stack on any spawn that gives an entity and lets the caller restore
        // it for creative players. This stub keeps the stack when there is no player or when
        // f_35937_ is set.
        if (m_43228_(stack.m_41783_()).spawn(serveur, stack, context.getPlayer(), pos) != null && context.getPlayer() != null
                && !context.getPlayer().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
