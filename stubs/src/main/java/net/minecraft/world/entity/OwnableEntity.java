// Stand-in for Minecraft's OwnableEntity: a pet with an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    EntityReference<LivingEntity> getOwnerReference();
}
