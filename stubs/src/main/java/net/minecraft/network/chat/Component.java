// Stand-in for Minecraft's Component: text that is literal or translated through the language file.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(null, key, fallback, new Object[0]);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The resolved text of this component and its siblings, without styles. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();
}
