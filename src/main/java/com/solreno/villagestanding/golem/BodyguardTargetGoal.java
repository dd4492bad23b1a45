/*
 * Picks a hostile mob that is fighting an honoured player near an iron golem and makes it the
 * golem's target. canUse runs its scan only on a random fraction of calls, then checks each player
 * within 16 blocks, asks threatTo for a recent attacker or victim, and keeps the threat nearest
 * the golem in candidate. start hands that candidate to setTarget, so it relies on canUse having
 * just filled it.
 */
package com.solreno.villagestanding.golem;

import com.solreno.villagestanding.events.StandingEvents;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Target selector goal that sends golems at hostiles that are fighting an honoured player nearby.
 */
public class BodyguardTargetGoal extends TargetGoal {
    /** How recently the player must have been hit or struck to count as "attacking them now". */
    private static final int RECENT_TICKS = 100;
    /**
     * Compared squared (256) against player distance, so the player must be within 16 blocks of
     * the golem.
     */
    private static final double PLAYER_RANGE = 16.0;

    private final TargetingConditions conditions = TargetingConditions.forCombat().range(32.0);
    private LivingEntity candidate;

    public BodyguardTargetGoal(IronGolem golem) {
        // The two false arguments turn off TargetGoal's line-of-sight and reachability
        // requirements.
        super(golem, false, false);
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The scan runs on about one call in reducedTickDelay(20), spreading the player loop out
        // instead of running it every tick.
        if (mob.getRandom().nextInt(reducedTickDelay(20)) != 0) {
            return false;
        }
        if (!(mob.level() instanceof ServerLevel level)) {
            return false;
        }
        // Reset first so a threat from an earlier scan is never returned when no player qualifies
        // now.
        candidate = null;
        double best = Double.MAX_VALUE;
        for (Player player : level.players()) {
            if (player.distanceToSqr(mob) > PLAYER_RANGE * PLAYER_RANGE) continue;
            if (!StandingEvents.isHonoured(player)) continue;
            LivingEntity threat = threatTo(player);
            // canAttack with the 32-block combat conditions drops threats the golem may not
            // target.
            if (threat == null || !canAttack(threat, conditions)) continue;
            double d = threat.distanceToSqr(mob);
            if (d < best) {
                best = d;
                candidate = threat;
            }
        }
        return candidate != null;
    }

    /** Most recent hostile that hit or struck this player recently, else null. */
    private static LivingEntity threatTo(Player player) {
        LivingEntity attacker = player.getLastHurtByMob();
        // For example, tickCount 500 and timestamp 450 give 50, under 100, so the attacker counts.
        // Checking who hit the player before whom the player hit means an attacker wins when both
        // are recent.
        if (isHostile(attacker) && player.tickCount - player.getLastHurtByMobTimestamp() < RECENT_TICKS) {
            return attacker;
        }
        LivingEntity fighting = player.getLastHurtMob();
        if (isHostile(fighting) && player.tickCount - player.getLastHurtMobTimestamp() < RECENT_TICKS) {
            return fighting;
        }
        return null;
    }

    private static boolean isHostile(LivingEntity entity) {
        // Creepers are never chosen as targets.
        return entity instanceof Enemy && !(entity instanceof Creeper) && entity.isAlive();
    }

    @Override
    public void start() {
        mob.setTarget(candidate);
        super.start();
    }
}
