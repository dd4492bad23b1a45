package com.solreno.villagestanding.reputation;

/**
 * Stable, translatable identifiers for {@link ReputationHistoryEntry#action()}. Legacy English labels are mapped to
 * these keys by {@link ReputationHistoryEntry#normalized()}.
 */
public final class Reasons {
    /**
     * Every key shares this prefix. Changing it means history entries that already hold the old
     * keys no longer match these constants.
     */
    private static final String P = "village_standing.reason.";

    public static final String TRADE = P + "trade";
    public static final String DEFEND = P + "defend";
    public static final String CURE = P + "cure";
    public static final String RAID_VICTORY = P + "raid_victory";
    public static final String BELL_RAID = P + "bell_raid";
    public static final String ATTACK_VILLAGER = P + "attack_villager";
    public static final String ATTACK_GOLEM = P + "attack_golem";
    public static final String KILL_VILLAGER = P + "kill_villager";
    public static final String KILL_GOLEM = P + "kill_golem";
    public static final String PET_HARM = P + "pet_harm";
    public static final String BELL_BREAK = P + "bell_break";
    public static final String FORGIVENESS = P + "forgiveness";
    public static final String FRUIT = P + "fruit";
    /**
     * Both "Admin adjustment" and "Admin set" normalize to ADMIN, so the two legacy labels become
     * one after normalization.
     */
    public static final String ADMIN = P + "admin";
    public static final String BOUNTY = P + "bounty";
    public static final String PENANCE = P + "penance";
    public static final String OUTLAW_BOUNTY = P + "outlaw_bounty";
    public static final String BOARD_BONUS = P + "board_bonus";
    public static final String WEEKLY = P + "weekly";
    public static final String GIFT = P + "gift";

    private Reasons() {
    }
}
