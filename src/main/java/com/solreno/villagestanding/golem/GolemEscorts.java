package com.solreno.villagestanding.golem;

import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.golem.IronGolem;

/**
 * In-memory registry of temporary golem escorts, keyed by golem UUID (see the
 * {@code golem_escort} reward). Not persisted.
 */
public final class GolemEscorts {
    /**
     * untilTick is an absolute tick from ReputationManager.now(); the escort is live while now is
     * at or below it.
     */
    public record Escort(UUID player, long untilTick) {}

    /**
     * Keyed by golem UUID, so each golem holds at most one assignment.
     */
    private static final Map<UUID, Escort> ESCORTS = new HashMap<>();

    private GolemEscorts() {}

    public static void clear() {
        ESCORTS.clear();
    }

    public static Escort get(IronGolem golem) {
        if (ESCORTS.isEmpty()) return null; // fast path when no escorts exist
        Escort e = ESCORTS.get(golem.getUUID());
        // Expired entries are removed lazily here. The test is inclusive, so at exactly untilTick
        // the escort is still live, matching isEscortingPlayer.
        if (e != null && ReputationManager.now() > e.untilTick()) {
            ESCORTS.remove(golem.getUUID());
            return null;
        }
        return e;
    }

    public static boolean isEscorting(IronGolem golem) {
        return get(golem) != null;
    }

    /** Any live escort assignment naming this player, regardless of golem. */
    public static boolean isEscortingPlayer(UUID player) {
        long now = ReputationManager.now();
        // Expired entries are filtered out but not removed here.
        return ESCORTS.values().stream().anyMatch(e -> e.player().equals(player) && e.untilTick() >= now);
    }

    /**
     * Calls the nearest idle golem within {@code range} to escort {@code player} for
     * {@code seconds}. Returns the summoned golem, or null when none is free nearby.
     */
    public static IronGolem assign(ServerPlayer player, double range, int seconds) {
        if (!(player.level() instanceof ServerLevel level)) return null;
        IronGolem best = null;
        double bestDist = Double.MAX_VALUE;
        for (IronGolem golem : level.getEntitiesOfClass(IronGolem.class, player.getBoundingBox().inflate(range))) {
            // Golems that are fighting or already escorting are skipped, so one golem never serves
            // two players.
            if (!golem.isAlive() || golem.getTarget() != null || isEscorting(golem)) {
                continue;
            }
            double d = golem.distanceToSqr(player);
            if (d < bestDist) {
                bestDist = d;
                best = golem;
            }
        }
        if (best == null) return null;
        // Seconds become ticks at 20 per second: 30 seconds gives now + 600. The long literal
        // keeps the product from overflowing int.
        ESCORTS.put(best.getUUID(), new Escort(player.getUUID(), ReputationManager.now() + seconds * 20L));
        level.sendParticles(
                ParticleTypes.HEART,
                best.getX(),
                best.getY() + 2.8,
                best.getZ(),
                4,
                0.3,
                0.2,
                0.3,
                0.0);
        level.playSound(null, best.blockPosition(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.NEUTRAL, 0.8f, 1.0f);
        // The reward is granted only when a golem was actually found.
        ReputationManager.grant(player, "golem_escort");
        return best;
    }

    /** Drop assignments whose timer expired. */
    public static void prune() {
        long now = ReputationManager.now();
        // removeIf on the values view removes the whole map entries.
        ESCORTS.values().removeIf(e -> now > e.untilTick());
    }
}
