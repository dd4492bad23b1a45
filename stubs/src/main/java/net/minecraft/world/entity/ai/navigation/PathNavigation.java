// Stand-in for Minecraft's PathNavigation: records where the mob was sent.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    private Entity target;

    public boolean moveTo(Entity entity, double speed) {
        target = entity;
        return true;
    }

    public void stop() {
        target = null;
    }

    public Entity target() { return target; }
    public boolean isDone() { return target == null; }
}
