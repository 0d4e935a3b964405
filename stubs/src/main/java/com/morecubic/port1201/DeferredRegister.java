// Replacement for com.morecubic.port1201: entries of one registry, created in call order when its register event runs, written from its callers.
package com.morecubic.port1201;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

public class DeferredRegister<T> {
    /** The port's own registry of item data components, posted like the others. */
    public static final ResourceKey<Registry<DataComponentType<?>>> DATA_COMPONENT_TYPE =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "data_component_type"));

    static {
        BuiltInRegistries.REGISTRY.register(DATA_COMPONENT_TYPE.location(), new MappedRegistry<>(DATA_COMPONENT_TYPE));
    }

    private final ResourceKey<? extends Registry<T>> key;
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Supplier<?>> entries = new LinkedHashMap<>();
    private boolean attached, filled;

    DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
        this.key = key;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(new DeferredHolder<>(id(name)), supplier);
    }

    ResourceLocation id(String name) {
        return new ResourceLocation(namespace, name);
    }

    <H extends DeferredHolder<T, ?>> H add(H holder, Supplier<?> supplier) {
        if (filled) throw new IllegalStateException("Registry " + key.location() + " already filled: " + holder.id);
        if (entries.keySet().stream().anyMatch(h -> h.id.equals(holder.id)))
            throw new IllegalArgumentException("Duplicate registration " + holder.id);
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus modBus) {
        if (attached) throw new IllegalStateException("Already attached: " + key.location() + " of " + namespace);
        attached = true;
        modBus.addListener(EventPriority.NORMAL, RegisterEvent.class, this::fill);
    }

    @SuppressWarnings("unchecked")
    private void fill(RegisterEvent event) {
        if (!event.getRegistryKey().equals(key)) return;
        filled = true;
        entries.forEach((holder, supplier) -> event.register(key, holder.id, () -> {
            T value = (T) supplier.get();
            if (value instanceof DataComponentType<?> type) type.id = holder.id.toString();
            ((DeferredHolder<T, T>) holder).value = value;
            return value;
        }));
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) {
            super(Registries.f_256913_, namespace);
        }

        public DeferredItem<Item> registerSimpleItem(String name) {
            return registerItem(name, Item::new);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return add(new DeferredItem<>(id(name)), () -> factory.apply(new Item.Properties()));
        }

        /** The item takes the block's id. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(DeferredHolder<Block, ? extends Block> block) {
            return registerItem(block.id.m_135815_(), p -> new BlockItem(block.get(), p));
        }
    }

    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String namespace) {
            super(Registries.f_256747_, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                Function<BlockBehaviour.Properties, ? extends B> factory, BlockBehaviour.Properties props) {
            return add(new DeferredBlock<>(id(name)), () -> factory.apply(props));
        }
    }
}
