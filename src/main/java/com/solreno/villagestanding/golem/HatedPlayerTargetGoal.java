/*
 * Makes iron golems that were not built by a player target the nearest player that
 * StandingEvents.isHatedTarget accepts. The superclass search uses an interval of 10 with line of
 * sight required.
 */
package com.solreno.villagestanding.golem;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.player.Player;

/**
 * Iron golems attack players that {@link StandingEvents#isHatedTarget} reports as hated.
 * Player-created golems are exempt.
 */
public class HatedPlayerTargetGoal extends NearestAttackableTargetGoal<Player> {
    private final IronGolem golem;

    public HatedPlayerTargetGoal(IronGolem golem) {
        super(golem, Player.class, 10, true, false, (target, level) -> StandingEvents.isHatedTarget(target));
        this.golem = golem;
    }

    @Override
    public boolean canUse() {
        return !golem.isPlayerCreated() && super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        // Hatred is checked again while continuing, so the golem drops a player who stops being
        // hated.
        return !golem.isPlayerCreated() && StandingEvents.isHatedTarget(mob.getTarget()) && super.canContinueToUse();
    }
}
