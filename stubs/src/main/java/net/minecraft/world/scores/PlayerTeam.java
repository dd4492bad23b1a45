// Stand-in for Minecraft's PlayerTeam: a name prefix and suffix.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam extends Team {
    private final Component prefix;
    private final Component suffix;

    public PlayerTeam(Component prefix, Component suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public static MutableComponent formatNameForTeam(Team team, Component name) {
        if (!(team instanceof PlayerTeam t)) return name.copy();
        // No team colour is applied here, unlike Minecraft, which also colours the name.
        return Component.empty().append(t.prefix).append(name).append(t.suffix);
    }
}
