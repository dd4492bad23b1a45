// Stand-in for Minecraft's Raid: its raiders and heroes; when every raider is dead the raid is won
// and each hero gets the raid-win trigger, as the game does.
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class Raid {
    private final ServerLevel level;
    private final BlockPos center;
    private final List<Raider> raiders = new ArrayList<>();
    private final Set<UUID> heroes = new LinkedHashSet<>();
    private boolean over;

    public Raid(ServerLevel level, BlockPos center) {
        this.level = level;
        this.center = center;
    }

    public BlockPos getCenter() { return center; }
    public boolean isActive() { return !over; }
    public boolean isVictory() { return over && raiders.stream().noneMatch(Entity::isAlive); }

    public void joinRaid(Raider raider) {
        raiders.add(raider);
        raider.setCurrentRaid(this);
    }

    public void addHeroOfTheVillage(Entity entity) {
        heroes.add(entity.getUUID());
    }

    public void tick() {
        // Won once every joined raider is dead; the game also needs the last wave spawned.
        if (over || raiders.isEmpty() || raiders.stream().anyMatch(Entity::isAlive)) return;
        over = true;
        for (UUID hero : heroes) {
            if (level.getEntity(hero) instanceof ServerPlayer player && !player.isSpectator()) {
                // Only the trigger fires; the game also gives the hero effect.
                CriteriaTriggers.RAID_WIN.trigger(player);
            }
        }
    }
}
