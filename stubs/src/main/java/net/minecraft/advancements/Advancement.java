// Stand-in for Minecraft's Advancement: its criteria (all needed) and title.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.network.chat.Component;

public record Advancement(Set<String> criteria, Component title) {
}
