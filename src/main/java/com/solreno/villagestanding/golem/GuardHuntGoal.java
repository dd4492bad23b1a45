package com.solreno.villagestanding.golem;

import com.solreno.villagestanding.village.VillageGuards;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.player.Player;

/**
 * Active only while the iron golem is a guard: hunts players that are raid
 * targets, built on vanilla's {@link NearestAttackableTargetGoal}.
 */
public class GuardHuntGoal extends NearestAttackableTargetGoal<Player> {

    private final IronGolem golem;

    public GuardHuntGoal(IronGolem golem) {
        // Vanilla scans for a target on about 1 in 10 calls. true means the player must be visible
        // and false means it need not be reachable. Only raid-target players pass the filter.
        super(golem, Player.class, 10, true, false, (target, level) -> VillageGuards.isRaidTarget(target));
        this.golem = golem;
    }

    @Override
    public boolean canUse() {
        // The guard check comes first, so non-guards skip vanilla's target search entirely.
        return VillageGuards.isGuard(golem) && super.canUse();
    }

    /**
     * Re-checks guard status and the target's raid status on every tick, so the
     * hunt stops as soon as either lapses.
     */
    @Override
    public boolean canContinueToUse() {
        return VillageGuards.isGuard(golem)
                && VillageGuards.isRaidTarget(this.mob.getTarget())
                && super.canContinueToUse();
    }
}
