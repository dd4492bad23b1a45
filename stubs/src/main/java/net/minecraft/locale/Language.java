// Stand-in for Minecraft's Language: English text from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import host.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Static methods here, where the game reaches these through Language.getInstance().
 */
public final class Language {
    private static Map<String, String> lines;

    private Language() {
    }

    private static synchronized Map<String, String> lines() {
        if (lines == null) {
            Map<String, String> all = new HashMap<>();
            for (String path : Resources.list("assets")) {
                if (!path.endsWith("/lang/en_us.json")) continue;
                JsonParser.parseString(Resources.read(path)).getAsJsonObject().entrySet()
                        .forEach(e -> all.put(e.getKey(), e.getValue().getAsString()));
            }
            lines = all;
        }
        return lines;
    }

    public static String getOrDefault(String key, String fallback) {
        return lines().getOrDefault(key, fallback);
    }

    public static boolean has(String key) {
        return lines().containsKey(key);
    }
}
