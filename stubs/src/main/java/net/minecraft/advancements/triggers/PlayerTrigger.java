// Stand-in for Minecraft's PlayerTrigger: the stand-in ships no vanilla advancements to award.
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;

public class PlayerTrigger {
    public void trigger(ServerPlayer player) {
    }
}
