// Stand-in for Minecraft's BredAnimalsTrigger: the stand-in ships no vanilla advancements to award.
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;

public class BredAnimalsTrigger {
    public void trigger(ServerPlayer player, Animal parent, Animal partner, AgeableMob child) {
    }
}
