// Stand-in for NeoForge's RegisterGuiLayersEvent (mod bus): layers drawn each frame by the host's HUD.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    public static final Map<Identifier, GuiLayer> LAYERS = new LinkedHashMap<>();

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        LAYERS.put(id, layer);
    }
}
