package com.solreno.villagestanding.village;

import java.util.Collection;

/**
 * Pure constants and rules for the village-guard service, kept free of Minecraft server types.
 */
public final class GuardRules {
    /** Entity tag marking a player-hired guard golem. */
    public static final String GUARD_TAG = "village_standing.guard";
    /** Entity-tag prefix carrying the guard's absolute despawn time, e.g. {@code village_standing.guard_until.123}. */
    public static final String UNTIL_PREFIX = "village_standing.guard_until.";

    /** Iron Golem maximum iron drop. */
    public static final int GOLEM_MAX_IRON_DROP = 5;
    /** Iron ingots per emerald. */
    public static final int IRON_PER_EMERALD = 4;
    /** Lower bound for an emerald cost. */
    public static final int MIN_COST = 4;

    /**
     * Each constant's lowercased name forms the message key village_standing.guard.no.<name>, so
     * renaming one changes its message.
     */
    public enum Hire { OK, DISABLED, LOW_STANDING, NO_ROOM, COOLDOWN, NO_EMERALDS }

    private GuardRules() {
    }

    /** Whether a player may hire another guard for a village right now, and if not, the reason why. */
    public static Hire canHire(boolean enabled, boolean outlaw, int score, int minScore,
                               int guardsNow, int maxGuards, boolean cooldownReady, int emeralds, int cost) {
        // Checks run in priority order and only the first failure is reported. A player with no
        // room and no emeralds sees NO_ROOM.
        if (!enabled || maxGuards <= 0) {
            return Hire.DISABLED;
        }
        if (outlaw || score < minScore) {
            return Hire.LOW_STANDING;
        }
        if (guardsNow >= maxGuards) {
            return Hire.NO_ROOM;
        }
        if (!cooldownReady) {
            return Hire.COOLDOWN;
        }
        if (emeralds < cost) {
            return Hire.NO_EMERALDS;
        }
        return Hire.OK;
    }

    /** Emerald value of a golem's iron. */
    public static int ironValueInEmeralds() {
        // A fixed value, not computed from GOLEM_MAX_IRON_DROP or IRON_PER_EMERALD.
        return 2;
    }

    /** The entity tag for an absolute despawn time. */
    public static String untilTag(long gameTime) {
        // Absolute game time in decimal, read back by parseUntil.
        return UNTIL_PREFIX + gameTime;
    }

    /**
     * Parses the despawn tag. A missing or unreadable timestamp becomes an already-expired guard rather than an
     * immortal one.
     */
    public static long parseUntil(Collection<String> tags) {
        for (String tag : tags) {
            // Only the first matching tag is read. Later ones are ignored.
            if (tag.startsWith(UNTIL_PREFIX)) {
                try {
                    return Long.parseLong(tag.substring(UNTIL_PREFIX.length()));
                } catch (NumberFormatException ignored) {
                    // An unreadable number ends the scan rather than trying later tags.
                    return Long.MIN_VALUE;
                }
            }
        }
        return Long.MIN_VALUE;
    }

    /** Whether a guard should leave now: its time is up, the tag is unreadable, or its clock is absurdly in the future. */
    public static boolean expired(long now, long until, long maxDurationTicks) {
        // A fresh hire sets until exactly maxDurationTicks ahead, which passes the last test.
        // Lowering the configured duration makes existing guards leave.
        return until == Long.MIN_VALUE || now >= until || until - now > maxDurationTicks;
    }
}
