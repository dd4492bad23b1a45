// Stand-in for Minecraft's IronGolem: player-created flag, remembered anger, and the game's
// registerGoals and canAttack that the mod's mixin hooks.
package net.minecraft.world.entity.animal.golem;

import java.util.UUID;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    private boolean playerCreated;
    private EntityReference<LivingEntity> persistentAngerTarget;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        setHealth(100);
    }

    @Override
    protected void registerGoals() {
    }

    /** A golem a player built never turns on players; no golem attacks a creeper. */
    @Override
    public boolean canAttack(LivingEntity target) {
        if (playerCreated && target instanceof Player || target instanceof Creeper) return false;
        return super.canAttack(target);
    }

    public boolean isPlayerCreated() { return playerCreated; }
    public void setPlayerCreated(boolean playerCreated) { this.playerCreated = playerCreated; }
    public EntityReference<LivingEntity> getPersistentAngerTarget() { return persistentAngerTarget; }

    public void setPersistentAngerTarget(UUID target) {
        persistentAngerTarget = target == null ? null : new EntityReference<>(target);
    }

    public void stopBeingAngry() {
        setLastHurtByMob(null);
        persistentAngerTarget = null;
        setTarget(null);
    }
}
