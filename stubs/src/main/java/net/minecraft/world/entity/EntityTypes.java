// Stand-in for Minecraft's EntityTypes: the entity kinds the mod and the host spawn.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * Only these ten types exist here, not Minecraft's full list.
 */
public final class EntityTypes {
    public static final EntityType<IronGolem> IRON_GOLEM = new EntityType<>("iron_golem", IronGolem::new, 1.4f, 2.7f);
    public static final EntityType<Villager> VILLAGER = new EntityType<>("villager", Villager::new, 0.6f, 1.95f);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER =
            new EntityType<>("zombie_villager", ZombieVillager::new, 0.6f, 1.95f);
    public static final EntityType<Creeper> CREEPER = new EntityType<>("creeper", Creeper::new, 0.6f, 1.7f);
    public static final EntityType<Pillager> PILLAGER = new EntityType<>("pillager", Pillager::new, 0.6f, 1.95f);
    public static final EntityType<Cow> COW = new EntityType<>("cow", Cow::new, 0.9f, 1.4f);
    public static final EntityType<Wolf> WOLF = new EntityType<>("wolf", Wolf::new, 0.6f, 0.85f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6f, 1.8f);

    private EntityTypes() {
    }
}
