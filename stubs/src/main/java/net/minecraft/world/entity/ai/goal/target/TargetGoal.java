// Stand-in for Minecraft's TargetGoal: keeps the mob's target while it can still be attacked.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    /**
     * The stub drops mustReach and never reads mustSee, while the game's TargetGoal uses them to
     * require a path to a new target and to give up on one that stays unseen.
     */
    protected TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        return mob.getAttribute(Attributes.FOLLOW_RANGE).getValue();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive() && mob.canAttack(target)
                && mob.distanceToSqr(target) <= getFollowDistance() * getFollowDistance();
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }

    protected boolean canAttack(LivingEntity target, TargetingConditions conditions) {
        return target != null && mob.level() instanceof ServerLevel level && conditions.test(level, mob, target)
                && mob.isWithinHome(target.blockPosition());
    }
}
