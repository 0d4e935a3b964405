// Stand-in for EntityType (Minecraft 1.20.1 / Forge 47): a factory, a category and the hitbox.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanille("player", Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6f, 1.8f));
    public static final EntityType<ItemEntity> ITEM = vanille("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
    /** The registry's default type, what an unknown id gives: a plain type here, with no entity of its own. */
    public static final EntityType<Entity> PIG = vanille("pig", Builder.<Entity>m_20704_(null, MobCategory.MISC).m_20699_(0.9f, 0.9f));

    @Nullable private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(Builder<T> b) {
        factory = b.factory;
        dimensions = b.dimensions;
    }

    private static <T extends Entity> EntityType<T> vanille(String nom, Builder<T> b) {
        return Registry.register(BuiltInRegistries.f_256780_, nom, b.m_20712_(nom));
    }

    @Nullable public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    public EntityDimensions getDimensions() { return dimensions; }

    public String m_20675_() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    /**
     * Creates the entity at the bottom centre of the block, applies the stack's "EntityTag" over its saved data,
     * and adds it to the level.
     */
    @Nullable
    public T spawn(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos) {
        T e = m_20615_(level);
        if (e == null) return null;
        // Placed on the block floor with zero angles; the real spawn may lift it, names it from
        // the stack and, for a mob, runs finalizeSpawn.
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        CompoundTag tag = stack == null ? null : stack.m_41783_();
        // Applied for any player; the real method skips EntityTag for a non-operator when the type
        // is op-only.
        if (tag != null && tag.m_128441_("EntityTag")) {
            CompoundTag donnees = e.m_20240_(new CompoundTag());
            CompoundTag apport = tag.m_128469_("EntityTag").m_6426_();
            apport.m_128473_("id");
            apport.m_128473_("UUID");
            e.m_20258_(donnees.merge(apport));
        }
        level.m_7967_(e);
        return e;
    }

    @Override public String toString() { ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this); return id == null ? super.toString() : id.toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = new EntityDimensions(0.6f, 1.8f);

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped, unlike in the real builder.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> m_20699_(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }
        /**
         * Tracking range and update interval are ignored here.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(this); }
    }
}
