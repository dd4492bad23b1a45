// Stand-in for Minecraft's EntityTracker: a look target that follows an entity.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.Entity;

public record EntityTracker(Entity entity, boolean trackEyeHeight) implements PositionTracker {
}
