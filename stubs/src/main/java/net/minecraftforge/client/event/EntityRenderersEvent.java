// Stand-in for Forge's EntityRenderersEvent (Forge 47): renderer providers by entity and block entity type.
package net.minecraftforge.client.event;

import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> entites;
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blocs;

        public RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> entites,
                                 Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blocs) {
            this.entites = entites; this.blocs = blocs;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            entites.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
            blocs.put(type, provider);
        }
    }
}
