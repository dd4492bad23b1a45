/*
 * Holds the translation keys that reputation history rows use as their action. Each key is one
 * shared prefix plus a short reason name, and the class cannot be instantiated.
 */
package com.solreno.villagestanding.reputation;

/**
 * Stable, translatable identifiers for {@link ReputationHistoryEntry#action()}. Legacy English labels are mapped to
 * these keys by {@link ReputationHistoryEntry#normalized()}.
 */
public final class Reasons {
    /**
     * Every constant below is this prefix plus a suffix, so each key reads
     * village_standing.reason.<name>. Editing the prefix renames every key at once.
     */
    private static final String PREFIX = "village_standing.reason.";

    public static final String TRADE = PREFIX + "trade";
    public static final String DEFEND = PREFIX + "defend";
    public static final String CURE = PREFIX + "cure";
    public static final String RAID_VICTORY = PREFIX + "raid_victory";
    public static final String BELL_RAID = PREFIX + "bell_raid";
    public static final String ATTACK_VILLAGER = PREFIX + "attack_villager";
    public static final String ATTACK_GOLEM = PREFIX + "attack_golem";
    public static final String KILL_VILLAGER = PREFIX + "kill_villager";
    public static final String KILL_GOLEM = PREFIX + "kill_golem";
    public static final String PET_HARM = PREFIX + "pet_harm";
    public static final String BELL_BREAK = PREFIX + "bell_break";
    public static final String FORGIVENESS = PREFIX + "forgiveness";
    public static final String FRUIT = PREFIX + "fruit";
    /**
     * Both legacy labels "Admin adjustment" and "Admin set" normalize to this one key.
     */
    public static final String ADMIN = PREFIX + "admin";
    public static final String BOUNTY = PREFIX + "bounty";
    public static final String PENANCE = PREFIX + "penance";
    public static final String OUTLAW_BOUNTY = PREFIX + "outlaw_bounty";
    public static final String BOARD_BONUS = PREFIX + "board_bonus";
    public static final String WEEKLY = PREFIX + "weekly";
    public static final String GIFT = PREFIX + "gift";

    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private Reasons() {
    }
}
