package com.solreno.villagestanding.bounty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The bounty catalogue, rewards, and the deterministic offer selection.
 *
 * <p>Which bounties are offered is a pure function of the player seed and the
 * day (or week) number, so the same inputs always give the same offers.</p>
 */
public final class BountyCatalog {
    /** How the completion of a bounty is checked. */
    public enum Type {
        /** Hand over items. */
        DELIVER,
        /** Kill zombies at night. */
        KILL_ZOMBIES_NIGHT,
        /** Kill monsters. */
        KILL_MONSTERS,
        /** Trade with villagers. */
        TRADE,
        /** Cure a zombie villager. */
        CURE,
        /** Defend against a raid. */
        RAID,
        /** Breed animals. */
        BREED
    }

    /**
     * A single bounty definition. {@code standing} is the standing granted on
     * completion and {@code emeralds} the emerald payout. {@code item} is the
     * item id for {@link Type#DELIVER} bounties and is otherwise empty.
     */
    public record Task(String id, Type type, String item, int amount, int standing, int emeralds, int weight) {
        public boolean isDelivery() {
            return type == Type.DELIVER;
        }
    }

    /** Everyday tasks that make up the rotating daily board. */
    public static final List<Task> DAILY = List.of(
            new Task("deliver_bread", Type.DELIVER, "minecraft:bread", 16, 3, 2, 10),
            new Task("deliver_wheat", Type.DELIVER, "minecraft:wheat", 32, 3, 2, 8),
            new Task("deliver_carrots", Type.DELIVER, "minecraft:carrot", 24, 3, 2, 8),
            new Task("deliver_potatoes", Type.DELIVER, "minecraft:potato", 24, 3, 2, 8),
            new Task("deliver_wool", Type.DELIVER, "minecraft:white_wool", 12, 3, 2, 6),
            new Task("deliver_iron", Type.DELIVER, "minecraft:iron_ingot", 6, 4, 3, 6),
            new Task("deliver_coal", Type.DELIVER, "minecraft:coal", 16, 3, 2, 8),
            new Task("deliver_paper", Type.DELIVER, "minecraft:paper", 24, 3, 2, 6),
            new Task("night_watch", Type.KILL_ZOMBIES_NIGHT, "", 5, 4, 3, 10),
            new Task("clear_monsters", Type.KILL_MONSTERS, "", 10, 4, 3, 8),
            new Task("busy_market", Type.TRADE, "", 6, 3, 1, 8),
            new Task("cure_villager", Type.CURE, "", 1, 6, 4, 4),
            new Task("defend_raid", Type.RAID, "", 1, 8, 6, 2),
            new Task("fill_pens", Type.BREED, "", 4, 3, 2, 8),
            new Task("deliver_pumpkins", Type.DELIVER, "minecraft:pumpkin", 8, 3, 2, 6),
            new Task("deliver_leather", Type.DELIVER, "minecraft:leather", 10, 3, 2, 6));

    /** Bigger tasks offered once per week. */
    public static final List<Task> WEEKLY = List.of(
            new Task("weekly_smithy", Type.DELIVER, "minecraft:iron_ingot", 24, 10, 6, 10),
            new Task("weekly_harvest", Type.DELIVER, "minecraft:hay_block", 12, 10, 5, 10),
            new Task("weekly_patrol", Type.KILL_MONSTERS, "", 30, 10, 6, 10),
            new Task("weekly_market", Type.TRADE, "", 20, 8, 4, 8),
            new Task("weekly_healer", Type.CURE, "", 2, 12, 8, 4),
            new Task("weekly_herds", Type.BREED, "", 10, 10, 5, 8));

    /**
     * Penance tasks. They pay no emeralds and restore standing only while it is
     * negative (see {@link #penanceStanding}).
     */
    public static final List<Task> PENANCE = List.of(
            new Task("penance_offering", Type.DELIVER, "minecraft:bread", 16, 12, 0, 0),
            new Task("penance_watch", Type.KILL_MONSTERS, "", 8, 12, 0, 0),
            new Task("penance_reparations", Type.DELIVER, "minecraft:emerald", 8, 12, 0, 0),
            new Task("penance_cure", Type.CURE, "", 1, 15, 0, 0),
            new Task("penance_guard", Type.DELIVER, "minecraft:iron_ingot", 9, 12, 0, 0));

    /** Emerald value of one item, for items the villagers trade for. */
    public static final Map<String, Double> VILLAGER_SELL_PRICE = Map.of(
            "minecraft:bread", 1.0 / 6.0,
            "minecraft:white_wool", 1.0,
            "minecraft:pumpkin", 1.0);
    public static final String EMERALD = "minecraft:emerald";

    /**
     * Ids must be unique across the three lists, since a repeated id would be replaced by the
     * entry put later.
     */
    private static final Map<String, Task> BY_ID = new java.util.LinkedHashMap<>();
    static {
        for (Task t : DAILY) BY_ID.put(t.id(), t);
        for (Task t : PENANCE) BY_ID.put(t.id(), t);
        for (Task t : WEEKLY) BY_ID.put(t.id(), t);
    }

    private BountyCatalog() {
    }

    /** Looks a task up by id (daily, weekly or penance alike), or null if unknown. */
    public static Task byId(String id) {
        return BY_ID.get(id);
    }

    /**
     * The set offered for a given day, derived purely from
     * {@code (playerSeed, day)}. Picks up to {@code count} distinct tasks using a
     * seeded weighted draw.
     */
    public static List<Task> dailyOffers(long playerSeed, long day, int count) {
        // Multiplying by large constants spreads nearby seeds and days apart; long overflow only
        // wraps, which is harmless for a seed.
        Random random = new Random(playerSeed * 31L + day * 0x9e3779b97f4a7c15L);
        List<Task> pool = new ArrayList<>(DAILY);
        List<Task> picked = new ArrayList<>();
        // Stops early once the 16 daily tasks run out; a count of zero or less returns an empty
        // list.
        while (picked.size() < count && !pool.isEmpty()) {
            int total = 0;
            // The total must stay positive, because nextInt throws on zero, so every daily weight
            // must be above zero.
            for (Task t : pool) total += t.weight();
            int roll = random.nextInt(total);
            // Subtracting weights walks the cumulative ranges. With weights 10 and 8 and a roll of
            // 12, the second task is picked (12-10=2, 2-8=-6).
            for (int i = 0; i < pool.size(); i++) {
                roll -= pool.get(i).weight();
                if (roll < 0) {
                    // Removing the pick from the pool keeps the day's offers distinct.
                    picked.add(pool.remove(i));
                    break;
                }
            }
        }
        return picked;
    }

    /** Seeded weighted draw from {@code list}, skipping ids in {@code exclude}. */
    static Task pick(List<Task> list, Random random, java.util.Collection<String> exclude) {
        java.util.List<Task> pool = new java.util.ArrayList<>();
        for (Task t : list) {
            if (!exclude.contains(t.id())) pool.add(t);
        }
        // If every task is excluded, the full list is used instead, so a task is always returned,
        // possibly a duplicate. An empty list makes nextInt throw.
        if (pool.isEmpty()) pool.addAll(list);
        int total = 0;
        // Weights below 1 count as 1, so zero-weight tasks such as penance ones can still be drawn
        // and the total is never zero.
        for (Task t : pool) total += Math.max(1, t.weight());
        int roll = random.nextInt(total);
        for (Task t : pool) {
            roll -= Math.max(1, t.weight());
            if (roll < 0) return t;
        }
        // Not reached while roll < total, because the loop subtracts the whole total.
        return pool.getLast();
    }

    public static int maxWeeklyEmeralds() {
        // Returns 0 when WEEKLY is empty.
        return WEEKLY.stream().mapToInt(Task::emeralds).max().orElse(0);
    }

    /** Sum of the {@code count} largest emerald payouts on the daily list. */
    public static int maxDailyEmeralds(int count) {
        // Descending order, so a count of 2 gives 6 + 4 = 10 (defend_raid, cure_villager).
        return DAILY.stream().map(Task::emeralds).sorted((a, b) -> b - a)
                .limit(count).mapToInt(Integer::intValue).sum();
    }

    public static final int WEEK_DAYS = 7;
    public static final int MAX_FULL_BOARD_BONUS = 5;

    /** The week's offer, derived purely from {@code (playerSeed, week)}. */
    public static Task weeklyOffer(long playerSeed, long week) {
        // With no exclusions any weekly task can come up; the same seed and week always give the
        // same task.
        return pick(WEEKLY, new Random(playerSeed * 17L + week * 0x2545f4914f6cdd1dL), java.util.List.of());
    }

    /**
     * A replacement daily offer drawn from the daily pool, excluding the ids in
     * {@code current}. Successive swaps in one day step through the seeded
     * sequence, so they can differ.
     */
    public static Task swapOffer(long playerSeed, long day, int swapNumber, java.util.Collection<String> current) {
        // swapNumber shifts the seed, so each swap is reproducible yet differs from the other
        // swaps that day.
        return pick(DAILY,
                new Random(playerSeed * 131L + day * 0x9e3779b97f4a7c15L + swapNumber * 7919L), current);
    }

    /** Bonus for a fully cleared daily board, between 2 and 5 depending on {@code streak}. */
    public static int fullBoardBonus(int streak) {
        // Streaks of 1 or less give 2, a streak of 2 gives 3, and a streak of 4 or more gives 5.
        return Math.max(2, Math.min(MAX_FULL_BOARD_BONUS, 1 + streak));
    }

    /** Standing restored by one completed penance, given the player's current score. */
    public static int penanceStanding(int reward, int score) {
        // Standing of zero or above gains nothing. Otherwise the gain is capped so penance never
        // lifts standing past 0, e.g. reward 12 at score -5 gives 5.
        if (score >= 0) return 0;
        return Math.min(reward, -score);
    }
}
