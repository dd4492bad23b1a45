// Stand-in for Minecraft's LandRandomPos: a spot up to the given distance away from a position.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public final class LandRandomPos {
    private LandRandomPos() {
    }

    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
        double dx = mob.getX() - awayFrom.x, dz = mob.getZ() - awayFrom.z;
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 1.0E-4) return null;
        return new Vec3(mob.getX() + dx / length * horizontal, mob.getY(), mob.getZ() + dz / length * horizontal);
    }
}
