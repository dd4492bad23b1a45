package com.solreno.villagestanding.golem;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.player.Player;

/**
 * Follow-the-player goal for escort golems. Only golems with a live {@link GolemEscorts}
 * assignment use it.
 */
public class EscortPlayerGoal extends Goal {
    /** Beyond this distance from the escorted player the golem does not follow. */
    private static final double MAX_DISTANCE = 48;
    /** Start walking once the player is this far away. */
    private static final double START_DISTANCE = 4;
    /** Stop when within this distance of the player. */
    private static final double STOP_DISTANCE = 2.5;

    private final IronGolem golem;
    private Player player;
    private int repath;

    public EscortPlayerGoal(IronGolem golem) {
        this.golem = golem;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** The escorted player, or null if this golem isn't escorting anyone right now. */
    private Player escorted() {
        GolemEscorts.Escort escort = GolemEscorts.get(golem);
        // Any combat target suspends escorting, and canContinueToUse ends the goal as soon as the
        // golem picks up a target.
        if (escort == null || golem.getTarget() != null || !(golem.level() instanceof ServerLevel level)) return null;
        Player p = level.getPlayerByUUID(escort.player());
        // An offline, dead, spectating or distant player halts following; the assignment itself
        // stays until its timer runs out.
        if (p == null || !p.isAlive() || p.isSpectator() || p.distanceToSqr(golem) > MAX_DISTANCE * MAX_DISTANCE) {
            return null;
        }
        return p;
    }

    @Override
    public boolean canUse() {
        player = escorted();
        // Starts only beyond 4 blocks but keeps running until escorted() fails; inside 2.5 blocks
        // tick just halts navigation.
        return player != null && player.distanceToSqr(golem) > START_DISTANCE * START_DISTANCE;
    }

    @Override
    public boolean canContinueToUse() {
        return escorted() != null;
    }

    @Override
    public void start() {
        // Zero makes the first tick path at once.
        repath = 0;
    }

    @Override
    public void stop() {
        player = null;
        golem.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (player == null) return;
        golem.getLookControl().setLookAt(player, 10, golem.getMaxHeadXRot());
        // Repaths roughly every 10 ticks rather than every tick.
        if (--repath <= 0) {
            repath = adjustedTickDelay(10);
            if (golem.distanceToSqr(player) > STOP_DISTANCE * STOP_DISTANCE) {
                golem.getNavigation().moveTo(player, 0.9);
            } else {
                golem.getNavigation().stop();
            }
        }
    }
}
