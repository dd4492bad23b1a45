// Stand-in for Minecraft's Cow: an animal the host can breed.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    protected AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Built directly; the game creates offspring through the entity type.
        return new Cow(EntityTypes.COW, level);
    }
}
