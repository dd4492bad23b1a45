// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T getValue(Identifier id);

    Identifier getKey(T value);

    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);

    Holder<T> wrapAsHolder(T value);

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    <V extends T> V register(ResourceKey<T> key, V value);

    static <V, R extends V> R register(Registry<V> registry, Identifier id, R value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }

    static <V, R extends V> R register(Registry<V> registry, ResourceKey<V> key, R value) {
        return registry.register(key, value);
    }
}
