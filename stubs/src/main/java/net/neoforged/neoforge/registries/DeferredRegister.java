// Stand-in for NeoForge's DeferredRegister: entries are built and registered when the mod bus posts
// the registry's RegisterEvent, each with its id already set in its properties.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Registry<T> registry;
    private final String namespace;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, Registry<T> registry, String namespace) {
        this.registryKey = registryKey;
        this.registry = registry;
        this.namespace = namespace;
    }

    public static Items createItems(String namespace) { return new Items(namespace); }
    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey() == registryKey) entries.forEach(Runnable::run);
        });
    }

    /**
     * A repeated name is not rejected here, unlike NeoForge, whose DeferredRegister throws on a
     * duplicate registration.
     */
    protected <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Function<ResourceKey<T>, I> factory) {
        entries.add(() -> holder.value = Registry.register(registry, holder.getKey(), factory.apply(holder.getKey())));
        return holder;
    }

    protected ResourceKey<T> key(String name) {
        return ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name));
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) {
            super(Registries.ITEM, BuiltInRegistries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return add(new DeferredItem<>(key(name)), k -> factory.apply(new Item.Properties().setId(k)));
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, DeferredHolder<Block, ?> block) {
            return add(new DeferredItem<>(key(name)),
                    k -> new BlockItem(block.get(), new Item.Properties().setId(k).useBlockDescriptionPrefix()));
        }
    }

    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String namespace) {
            super(Registries.BLOCK, BuiltInRegistries.BLOCK, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name, Function<BlockBehaviour.Properties, ? extends B> factory,
                                                                Supplier<BlockBehaviour.Properties> properties) {
            return add(new DeferredBlock<>(key(name)), k -> factory.apply(properties.get().setId(k)));
        }
    }
}
