// Stand-in for Minecraft's TargetingConditions: range, the attacker's canAttack and a selector.
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }

    private final boolean combat;
    private double range = -1;
    private Selector selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions selector(Selector selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        // Unlike the game, this stub checks no line of sight and does not shrink the range for an
        // invisible or sneaking target.
        if (attacker == target || !target.canBeSeenAsEnemy()) return false;
        if (selector != null && !selector.test(target, level)) return false;
        if (attacker != null && combat && !attacker.canAttack(target)) return false;
        return attacker == null || range < 0 || attacker.distanceToSqr(target) <= Math.max(range, 2.0) * Math.max(range, 2.0);
    }
}
