// Stand-in for Minecraft's ZombieVillager: a started cure turns it into a villager after a while and
// fires the cured-zombie-villager trigger for the player who started it, as the game does.
package net.minecraft.world.entity.monster.zombie;

import java.util.UUID;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie {
    private UUID conversionStarter;
    private int villagerConversionTime = -1;

    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) {
        super(type, level);
    }

    public void startConverting(UUID starter, int ticks) {
        conversionStarter = starter;
        villagerConversionTime = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        // This counts down one per tick, while the game can count faster near beds and iron bars
        // and carries the zombie's trades and gossip over to the villager.
        if (villagerConversionTime > 0 && --villagerConversionTime == 0 && level() instanceof ServerLevel level) {
            finishConversion(level);
        }
    }

    private void finishConversion(ServerLevel level) {
        Villager villager = new Villager(EntityTypes.VILLAGER, level);
        villager.setPos(getX(), getY(), getZ());
        discard();
        level.addFreshEntity(villager);
        if (conversionStarter != null && level.getPlayerByUUID(conversionStarter) instanceof ServerPlayer player) {
            CriteriaTriggers.CURED_ZOMBIE_VILLAGER.trigger(player, this, villager);
        }
    }
}
