// Stand-in for Minecraft's CriteriaTriggers: the triggers the game fires for the actions the mod watches.
package net.minecraft.advancements;

import net.minecraft.advancements.triggers.BredAnimalsTrigger;
import net.minecraft.advancements.triggers.CuredZombieVillagerTrigger;
import net.minecraft.advancements.triggers.PlayerTrigger;

public final class CriteriaTriggers {
    public static final PlayerTrigger RAID_WIN = new PlayerTrigger();
    public static final BredAnimalsTrigger BRED_ANIMALS = new BredAnimalsTrigger();
    public static final CuredZombieVillagerTrigger CURED_ZOMBIE_VILLAGER = new CuredZombieVillagerTrigger();

    private CriteriaTriggers() {
    }
}
