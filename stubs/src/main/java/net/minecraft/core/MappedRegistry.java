// Stand-in for Minecraft's MappedRegistry: entries by id, tags from data/*/tags/<registry>/ on the class path.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import host.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Registration is never frozen as in the game, and each register call clears the cached tags so
 * they are read again.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceKey<T>> keyOf = new HashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
    private final Supplier<T> defaultValue;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Supplier<T> defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public <V extends T> V register(ResourceKey<T> id, V value) {
        if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byKey.put(id, value);
        keyOf.put(value, id);
        tags.clear();
        return value;
    }

    @Override
    public T getValue(Identifier id) {
        T value = byKey.get(ResourceKey.create(key, id));
        // Falls back to the supplied default for unknown ids, which the game does only in its
        // defaulted registry subclass.
        return value != null || defaultValue == null ? value : defaultValue.get();
    }

    @Override
    public Identifier getKey(T value) {
        ResourceKey<T> k = keyOf.get(value);
        return k == null ? null : k.identifier();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        return new Holder.Reference<>(keyOf.get(value), value, this);
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byKey.entrySet();
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (T value : tagValues(tag)) out.add(wrapAsHolder(value));
        return out;
    }

    @Override
    public Iterator<T> iterator() {
        return byKey.values().iterator();
    }

    /** The registered values a tag file names, following "#ns:other" references. */
    public Set<T> tagValues(TagKey<T> tag) {
        Set<T> cached = tags.get(tag);
        if (cached != null) return cached;
        Set<T> out = new LinkedHashSet<>();
        tags.put(tag, out);
        Identifier id = tag.location();
        String json = Resources.read("data/" + id.getNamespace() + "/tags/" + key.identifier().getPath() + "/" + id.getPath() + ".json");
        if (json != null) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("values")) {
                String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (entry.startsWith("#")) {
                    out.addAll(tagValues(TagKey.create(key, Identifier.parse(entry.substring(1)))));
                } else {
                    T value = byKey.get(ResourceKey.create(key, Identifier.parse(entry)));
                    // Unknown entries are dropped silently here, where the game's tag loader
                    // rejects the whole tag.
                    if (value != null) out.add(value);
                }
            }
        }
        return out;
    }
}
