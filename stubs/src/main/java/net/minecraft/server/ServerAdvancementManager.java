// Stand-in for Minecraft's ServerAdvancementManager: advancements read from data/*/advancement/ on the class path.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Resources;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private Map<Identifier, AdvancementHolder> advancements;

    public AdvancementHolder get(Identifier id) {
        if (advancements == null) {
            advancements = new HashMap<>();
            for (String path : Resources.list("data")) {
                String[] parts = path.split("/", 4);
                if (parts.length < 4 || !parts[2].equals("advancement") || !path.endsWith(".json")) continue;
                Identifier key = Identifier.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
                JsonObject json = JsonParser.parseString(Resources.read(path)).getAsJsonObject();
                // Only the title's translate key is read, and an advancement without a display is
                // titled by its id; Minecraft parses the whole title component.
                Component title = json.has("display")
                        ? Component.translatable(json.getAsJsonObject("display").getAsJsonObject("title").get("translate").getAsString())
                        : Component.literal(key.toString());
                advancements.put(key, new AdvancementHolder(key, new Advancement(json.getAsJsonObject("criteria").keySet(), title)));
            }
        }
        return advancements.get(id);
    }
}
