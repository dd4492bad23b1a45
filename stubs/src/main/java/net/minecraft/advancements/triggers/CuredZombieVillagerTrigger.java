// Stand-in for Minecraft's CuredZombieVillagerTrigger: the stand-in ships no vanilla advancements to award.
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;

public class CuredZombieVillagerTrigger {
    public void trigger(ServerPlayer player, Zombie zombie, Villager villager) {
    }
}
