package com.solreno.villagestanding.reputation;

import java.util.Map;

/**
 * One row of a player's reputation audit trail.
 *
 * <p>{@link #action()} is usually a translation key ({@code village_standing.reason.*}, see {@link Reasons}), but
 * may also be a free-form label.</p>
 */
public record ReputationHistoryEntry(String action, int delta, long timestamp) {
    /** Maximum stored label length. */
    public static final int MAX_ACTION_LENGTH = 200;

    /** Truncates a label to {@link #MAX_ACTION_LENGTH} characters; null becomes an empty string. */
    public static String trimAction(String action) {
        if (action == null) {
            // Callers always get a non-null string back.
            return "";
        }
        return action.length() > MAX_ACTION_LENGTH ? action.substring(0, MAX_ACTION_LENGTH) : action;
    }

    /** Legacy English labels and their translation keys. */
    private static final Map<String, String> LEGACY = Map.ofEntries(
            Map.entry("Attacked a villager", Reasons.ATTACK_VILLAGER),
            Map.entry("Attacked an Iron Golem", Reasons.ATTACK_GOLEM),
            Map.entry("Killed a villager", Reasons.KILL_VILLAGER),
            Map.entry("Killed an Iron Golem", Reasons.KILL_GOLEM),
            Map.entry("Defended a villager", Reasons.DEFEND),
            Map.entry("Trade with Villager", Reasons.TRADE),
            Map.entry("Peaceful cooldown", Reasons.FORGIVENESS),
            Map.entry("Absolution Fruit consumed", Reasons.FRUIT),
            Map.entry("Admin adjustment", Reasons.ADMIN),
            Map.entry("Admin set", Reasons.ADMIN)
    );

    /** Maps a legacy English label to a translation key, leaving translation keys and free-form labels unchanged. */
    public ReputationHistoryEntry normalized() {
        // A null action is looked up as "". Since "" never equals null, a null action always
        // produces a new entry with an empty action.
        String current = action == null ? "" : action;
        String mapped = LEGACY.getOrDefault(current, current);
        // Free-form labels are cut here too, so a normalized entry never exceeds
        // MAX_ACTION_LENGTH.
        if (mapped.length() > MAX_ACTION_LENGTH) {
            mapped = mapped.substring(0, MAX_ACTION_LENGTH);
        }
        // Returns this when the label is already normalized, so repeated normalization allocates
        // nothing.
        return mapped.equals(action) ? this : new ReputationHistoryEntry(mapped, delta, timestamp);
    }
}
