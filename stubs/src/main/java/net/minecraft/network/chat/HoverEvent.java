// Stand-in for Minecraft's HoverEvent: only the show-text action the mod uses.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
