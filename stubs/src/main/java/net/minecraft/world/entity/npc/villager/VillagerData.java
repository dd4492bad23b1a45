// Stand-in for Minecraft's VillagerData: the villager's profession.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;

public record VillagerData(Holder<VillagerProfession> profession) {
}
