// Stand-in for Minecraft's BehaviorUtils: throwing an item spawns it, moving toward the target.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class BehaviorUtils {
    private BehaviorUtils() {
    }

    public static void throwItem(LivingEntity thrower, ItemStack stack, Vec3 target) {
        ItemEntity item = new ItemEntity(EntityTypes.ITEM, thrower.level());
        item.setItem(stack);
        Vec3 from = thrower.position();
        // The game's throw lands about a third of the way; the stand-in just places it there.
        item.setPos(from.x + (target.x - from.x) / 3, from.y, from.z + (target.z - from.z) / 3);
        thrower.level().addFreshEntity(item);
    }
}
