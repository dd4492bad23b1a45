// Stand-in for Minecraft's WalkTarget.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.phys.Vec3;

public record WalkTarget(Vec3 target, float speed, int closeEnough) {
}
