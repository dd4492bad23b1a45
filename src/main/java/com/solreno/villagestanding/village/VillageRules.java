package com.solreno.villagestanding.village;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/** Forge-free policy helpers, including bounded visitor tracking. */
public final class VillageRules {
    /** Upper bound for stored visit seconds. */
    public static final long MAX_SECONDS = 100_000_000L;

    /** Mutable counter stored once per player key. */
    public static final class Visit {
        /** Cumulative counted seconds; clamped to MAX_SECONDS. */
        public long seconds = 0L;
        /** Newest day credited; used by eviction. */
        public long lastDay = Long.MIN_VALUE;
        /** Whether the player has already been hinted. */
        public boolean hinted = false;
    }

    private VillageRules() {}

    /**
     * Adds counted time, evicting entries while a new player would exceed the bound. The evicted
     * entry is the oldest by last day, then least time. This is bounded memory, not true LRU.
     */
    public static Visit addTime(Map<String, Visit> visits, String key, int seconds, long day, int maxEntries) {
        Visit visit = visits.get(key);
        if (visit == null) {
            while (!visits.isEmpty() && visits.size() >= Math.max(1, maxEntries)) evictOldest(visits);
            visit = new Visit();
            visits.put(key, visit);
        }
        // Negative stored or added seconds count as zero. The sum is capped, so 99_999_990 stored
        // plus 20 added gives 100_000_000.
        visit.seconds = Math.min(MAX_SECONDS, Math.max(0, visit.seconds) + Math.max(0, seconds));
        visit.lastDay = day;
        return visit;
    }

    /** Removes the oldest entry; an entry with a null value is removed first. */
    private static void evictOldest(Map<String, Visit> visits) {
        String worst = null;
        Visit worstVisit = null;
        for (Map.Entry<String, Visit> e : visits.entrySet()) {
            Visit v = e.getValue();
            // The first entry seeds the candidate. A null value wins at once and ends the scan. On
            // a full tie the entry met first in map iteration order is kept.
            if (worst == null || v == null || older(v, worstVisit)) {
                worst = e.getKey(); worstVisit = v; if (v == null) break;
            }
        }
        visits.remove(worst);
    }

    private static boolean older(Visit a, Visit b) {
        if (b == null) return false;
        // A lower lastDay is older. On equal days, fewer seconds is evicted first.
        if (a.lastDay != b.lastDay) return a.lastDay < b.lastDay;
        return a.seconds < b.seconds;
    }

    /**
     * Removes malformed entries, clamps stored seconds and reapplies the exact hard cap.
     */
    public static void sanitize(Map<String, Visit> visits, int maxEntries) {
        Iterator<Map.Entry<String, Visit>> it = visits.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Visit> e = it.next();
            // Dropping null values here lets the clamp below dereference every remaining value.
            if (e.getKey() == null || e.getKey().isEmpty() || e.getValue() == null) {
                it.remove();
                continue;
            }
            Visit v = e.getValue();
            v.seconds = Math.max(0L, Math.min(MAX_SECONDS, v.seconds));
        }
        while (visits.size() > Math.max(1, maxEntries)) evictOldest(visits);
    }

    /** Voting requires reputation, local dwell time, and not being outlaw. */
    public static boolean canVote(int score, int minScore, long secondsNear, long minSeconds, boolean outlaw) {
        return !outlaw && score >= minScore && secondsNear >= minSeconds;
    }

    /**
     * Standing requires voting eligibility and not being hidden from the leaderboard.
     */
    public static boolean canStand(boolean canVote, boolean hiddenFromLeaderboard) {
        return canVote && !hiddenFromLeaderboard;
    }

    /** Map a game day to its election term using floor division. */
    public static long termIndex(long day, int termDays) { return Math.floorDiv(day, Math.max(1, termDays)); }

    /** Count eligible cast votes per candidate. Ineligible voters are excluded. */
    public static Map<UUID, Integer> count(Map<UUID, UUID> votes, Predicate<UUID> voterOk, Predicate<UUID> candidateOk, boolean allowSelf) {
        Map<UUID, Integer> counts = new HashMap<>();
        for (Map.Entry<UUID, UUID> e : votes.entrySet()) {
            UUID voter = e.getKey(), candidate = e.getValue();
            if (voter != null && candidate != null && (allowSelf || !voter.equals(candidate)) && voterOk.test(voter) && candidateOk.test(candidate))
                counts.merge(candidate, 1, Integer::sum);
        }
        return counts;
    }

    /** Choose the top-ranked candidate if it has at least minVotes votes (and at least one). */
    public static Optional<UUID> tally(Map<UUID, UUID> votes, Predicate<UUID> voterOk, Predicate<UUID> candidateOk, ToIntFunction<UUID> score, int minVotes, boolean allowSelf) {
        Map<UUID, Integer> counts = count(votes, voterOk, candidateOk, allowSelf);
        List<UUID> ranked = rank(counts, score);
        if (ranked.isEmpty()) return Optional.empty();
        UUID best = ranked.getFirst();
        // Every ranked key comes from counts, so get never returns null here.
        return counts.get(best) >= Math.max(1, minVotes) ? Optional.of(best) : Optional.empty();
    }

    /** Deterministic ranking: most votes, then highest score, then UUID. */
    public static List<UUID> rank(Map<UUID, Integer> counts, ToIntFunction<UUID> score) {
        List<UUID> list = new ArrayList<>(counts.keySet());
        list.sort((a, b) -> {
            // The swapped arguments sort by descending votes and then descending score.
            int c = Integer.compare(counts.getOrDefault(b, 0), counts.getOrDefault(a, 0)); if (c != 0) return c;
            c = Integer.compare(score.applyAsInt(b), score.applyAsInt(a)); if (c != 0) return c;
            // Ascending UUID order breaks the remaining ties, so the ranking does not depend on
            // map order.
            return a.compareTo(b);
        });
        return list;
    }
}
