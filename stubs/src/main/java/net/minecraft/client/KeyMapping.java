// Stand-in for Minecraft's KeyMapping: registered mappings can be pressed by key code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;

    /**
     * The type argument is ignored and the key stays a raw code, and nothing is registered here,
     * unlike Minecraft, whose constructor builds a key from type and code and records the mapping
     * itself.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public static void register(KeyMapping mapping) {
        ALL.add(mapping);
    }

    /** A key press as the game delivers it to every registered mapping bound to that key. */
    public static void click(int key) {
        for (KeyMapping m : ALL) {
            if (m.key == key) m.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) { return event.key() == key; }
    public String getName() { return name; }
    public int getKey() { return key; }
    public Category getCategory() { return category; }

    public record Category(Identifier id) {
        public static final List<Category> CATEGORIES = new ArrayList<>();
        public static final Category INVENTORY = new Category(Identifier.withDefaultNamespace("inventory"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
