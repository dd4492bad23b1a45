package com.solreno.villagestanding.golem;

import com.solreno.villagestanding.village.VillageGuards;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.IronGolem;

/**
 * Spends a near-free branch on most ticks and only does real work every 10th:
 * a guard that should leave is dismissed.
 *
 * <p>A goal with an always-false {@code canUse}, so it never actually runs.
 */
public class GuardDutyGoal extends Goal {

    private final IronGolem golem;
    private int calls = 0;

    public GuardDutyGoal(IronGolem golem) {
        this.golem = golem;
    }

    @Override
    public boolean canUse() {
        // calls rises on every poll, and real work happens only on calls 10, 20, 30 and so on.
        if (++calls % 10 != 0) return false;

        if (VillageGuards.isGuard(golem)) {
            // A guard that is already dead is left alone rather than dismissed.
            if (golem.isAlive() && VillageGuards.shouldLeave(golem)) {
                VillageGuards.dismiss(golem);
            }
        }
        return false;
    }
}
