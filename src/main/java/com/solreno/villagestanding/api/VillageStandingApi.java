package com.solreno.villagestanding.api;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.StandingTier;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

/**
 * Public entry point other mods use to read and adjust a player's village
 * standing and to listen for standing changes.
 */
public final class VillageStandingApi {
    /**
     * Copy-on-write so listeners can be added or removed while fireChanged iterates; each loop
     * walks a snapshot and never throws ConcurrentModificationException.
     */
    private static final List<StandingChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private VillageStandingApi() {
    }

    // ----- Reading standing -----

    /** The player's current standing score. */
    public static int getReputation(UUID player) {
        return ReputationManager.getReputation(player);
    }

    /** The ranked tier the player's current standing falls into. */
    public static StandingTier getTier(UUID player) {
        // The tier is derived from the score on every call, so it always matches the current
        // score.
        return StandingTier.fromScore(getReputation(player));
    }

    // ----- Whole-number mutations -----

    /**
     * Raises (or lowers, when {@code delta} is negative) the player's standing by
     * a whole-point amount.
     *
     * @param player the server-side player whose standing to adjust
     * @param delta  whole points to add (negative to remove)
     * @param key    reason key for the change; must not be null
     * @return the player's new reputation
     */
    public static int addReputation(ServerPlayer player, int delta, String key) {
        // A null key throws NullPointerException here, before the manager is touched.
        // The manager returns the change it applied; callers are promised the new standing.
        ReputationManager.adjust(player, delta, Objects.requireNonNull(key));
        return getReputation(player.getUUID());
    }

    /**
     * Sets the player's standing to an exact value. Returns the new reputation.
     */
    public static int setReputation(ServerPlayer player, int score, String key) {
        // Same null-key rule as addReputation.
        ReputationManager.set(player, score, Objects.requireNonNull(key));
        return getReputation(player.getUUID());
    }

    // ----- Status / events -----

    /** Whether the standing system is active on the server. Mirrors the config. */
    public static boolean isEnabled() {
        return VillageStandingConfig.get().enabled;
    }

    /** Registers a listener for standing changes. */
    public static void registerListener(StandingChangeListener listener) {
        LISTENERS.add(Objects.requireNonNull(listener));
    }

    /** Removes a previously registered listener. */
    public static void unregisterListener(StandingChangeListener listener) {
        // Removing a listener that was never registered, or null, changes nothing.
        LISTENERS.remove(listener);
    }

    /** Notifies every registered listener; a failing listener is logged and skipped. */
    public static void fireChanged(ServerPlayer player, int oldScore, int newScore, String key) {
        for (StandingChangeListener l : LISTENERS) {
            try {
                l.onStandingChanged(player, oldScore, newScore, key);
            } catch (RuntimeException e) {
                VillageStanding.LOGGER.error("Standing listener {} failed", l, e);
            }
        }
    }
}
