// Stand-in for REI's REIClientPlugin.
package me.shedaniel.rei.api.client.plugins;

import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;

public interface REIClientPlugin {
    default void registerDisplays(DisplayRegistry registry) {
    }

    default void registerExclusionZones(ExclusionZones zones) {
    }
}
