// Stand-in for Minecraft's Wolf: a pet that a player can own.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Wolf extends Animal implements OwnableEntity {
    private EntityReference<LivingEntity> owner;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Only records the owner, while the game's tame also marks the wolf tamed and fires the
     * tame-animal trigger.
     */
    public void tame(Player player) {
        owner = new EntityReference<>(player.getUUID());
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    @Override
    protected AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return new Wolf(EntityTypes.WOLF, level);
    }
}
