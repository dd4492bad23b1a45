// Stand-in for REI's BuiltinClientPlugin: information pages kept as registered.
package me.shedaniel.rei.plugin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import me.shedaniel.rei.api.common.entry.EntryIngredient;
import net.minecraft.network.chat.Component;

public interface BuiltinClientPlugin {
    record Information(EntryIngredient entries, Component title, List<Component> lines) {
    }

    List<Information> INFORMATION = new ArrayList<>();

    static BuiltinClientPlugin getInstance() {
        // Pages go to the static INFORMATION list, not REI's display registry as in REI.
        return (entries, title, lines) -> INFORMATION.add(new Information(entries, title, lines.apply(new ArrayList<>())));
    }

    void registerInformation(EntryIngredient entries, Component title, UnaryOperator<List<Component>> lines);
}
