// Stand-in for Minecraft's EntitySpawnReason.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    MOB_SUMMONED, NATURAL, BREEDING, CONVERSION
}
