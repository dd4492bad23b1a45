// Stand-in for Minecraft's Holder: a registry entry with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    default boolean is(TagKey<T> tag) {
        return false;
    }

    /**
     * Builds a keyless, ownerless Reference, where the game builds a Direct holder.
     */
    static <T> Holder<T> direct(T value) {
        return new Reference<>(null, value, null);
    }

    record Reference<T>(ResourceKey<T> key, T value, Registry<T> owner) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return owner != null && owner instanceof MappedRegistry<T> r && r.tagValues(tag).contains(value);
        }
    }
}
