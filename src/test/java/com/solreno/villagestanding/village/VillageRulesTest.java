/*
 * These tests check the pure rules behind elections and guard hiring, using fixed UUIDs and
 * literal numbers. They cover vote counting with voter and candidate filters and an optional
 * self-vote, ranking and tie-breaks, the voter and candidate checks, term indexes, the order in
 * which hiring refusals are reported, and the tag that holds a guard's end time. No host or world
 * state is needed.
 */
package com.solreno.villagestanding.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.village.GuardRules.Hire;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The rules elections and guard hiring rest on. */
class VillageRulesTest {
    /**
     * Only the low bits differ, so A sorts before B, B before C and C before D, and the id
     * tie-break checks depend on that order.
     */
    static final UUID A = new UUID(0, 1), B = new UUID(0, 2), C = new UUID(0, 3), D = new UUID(0, 4);

    @Test
    void electionsCountEligibleVotesAndRankByVotesThenScoreThenId() {
        // The map goes from each voter to the candidate that voter chose.
        Map<UUID, UUID> votes = Map.of(A, B, B, B, C, A, D, A);
        // A and B vote for B; C and D for A, but D may not vote here.
        assertEquals(Map.of(B, 2, A, 1), VillageRules.count(votes, v -> !v.equals(D), c -> true, true));
        // With the last flag false, B's vote for itself is dropped, which leaves B with only A's
        // vote.
        assertEquals(Map.of(B, 1, A, 1), VillageRules.count(votes, v -> !v.equals(D), c -> true, false), "B's self-vote dropped");
        // The candidate filter keeps only the votes for B, and both of them come from eligible
        // voters.
        assertEquals(Map.of(B, 2), VillageRules.count(votes, v -> true, B::equals, true));
        assertEquals(Optional.of(B), VillageRules.tally(votes, v -> !v.equals(D), c -> true, id -> 0, 1, true));
        // With all four voters eligible, A and B both have 2 votes, and A's score of 5 breaks the
        // tie.
        assertEquals(Optional.of(A), VillageRules.tally(votes, v -> true, c -> true, id -> id.equals(A) ? 5 : 0, 1, true));
        // Here the votes and scores are equal, so the lower id, A, wins, and 2 votes still meet
        // the minimum of 2.
        assertEquals(Optional.of(A), VillageRules.tally(votes, v -> true, c -> true, id -> 0, 2, true), "tie broken by id");
        // No candidate reaches 3 votes, so nobody is elected.
        assertEquals(Optional.empty(), VillageRules.tally(votes, v -> true, c -> true, id -> 0, 3, true), "electionMinVotes");
        assertEquals(Optional.empty(), VillageRules.tally(Map.of(), v -> true, c -> true, id -> 0, 0, true));
        // C ranks first on 2 votes. A and B tie on 1, and B's score of -1 places it after A.
        assertEquals(List.of(C, A, B), VillageRules.rank(Map.of(A, 1, B, 1, C, 2), id -> id.equals(B) ? -1 : 0));
    }

    @Test
    void votersNeedStandingAndTimeAndCandidatesMustBeListed() {
        // Both the standing and the time thresholds are inclusive: 50 against 50 and 7200 against
        // 7200 pass, and one less fails.
        assertTrue(VillageRules.canVote(50, 50, 7200, 7200, false));
        assertFalse(VillageRules.canVote(49, 50, 7200, 7200, false));
        assertFalse(VillageRules.canVote(50, 50, 7199, 7200, false));
        assertFalse(VillageRules.canVote(500, 50, 7200, 7200, true), "outlaws never vote");
        // Standing is allowed only when the first flag is true and the second is false.
        assertTrue(VillageRules.canStand(true, false));
        assertFalse(VillageRules.canStand(true, true));
        assertFalse(VillageRules.canStand(false, false));
        // Day 7 of a 7-day term starts term 1, and day 6 is still term 0. Day -1 is expected to
        // give term -1, so the division rounds down.
        assertEquals(1, VillageRules.termIndex(7, 7));
        assertEquals(0, VillageRules.termIndex(6, 7));
        assertEquals(-1, VillageRules.termIndex(-1, 7));
        assertEquals(5, VillageRules.termIndex(5, 0), "a zero term counts as one day");
    }

    @Test
    void guardHiringReportsTheFirstFailingReason() {
        assertEquals(Hire.OK, GuardRules.canHire(true, false, 10, 10, 2, 3, true, 16, 16));
        // A disabled feature and a zero guard limit are both reported as DISABLED.
        assertEquals(Hire.DISABLED, GuardRules.canHire(false, false, 10, 10, 0, 3, true, 16, 16));
        assertEquals(Hire.DISABLED, GuardRules.canHire(true, false, 10, 10, 0, 0, true, 16, 16));
        // A score of 900 is still LOW_STANDING when the second flag is set.
        assertEquals(Hire.LOW_STANDING, GuardRules.canHire(true, true, 900, 10, 0, 3, true, 16, 16));
        assertEquals(Hire.LOW_STANDING, GuardRules.canHire(true, false, 9, 10, 0, 3, true, 16, 16));
        // This hire is full at 3 of 3 guards, not ready, and has no emeralds, yet NO_ROOM is
        // reported, so room is checked before the cooldown and before emeralds.
        assertEquals(Hire.NO_ROOM, GuardRules.canHire(true, false, 10, 10, 3, 3, false, 0, 16));
        assertEquals(Hire.COOLDOWN, GuardRules.canHire(true, false, 10, 10, 0, 3, false, 0, 16));
        // Fifteen emeralds against a cost of 16 is the only failure here.
        assertEquals(Hire.NO_EMERALDS, GuardRules.canHire(true, false, 10, 10, 0, 3, true, 15, 16));
    }

    @Test
    void aGuardLeavesWhenItsTagIsUpMissingOrUnreadable() {
        // The until tag is found among unrelated tags, and its number is read back.
        assertEquals(123L, GuardRules.parseUntil(List.of("other", GuardRules.untilTag(123))));
        assertEquals(Long.MIN_VALUE, GuardRules.parseUntil(Set.of("village_standing.guard")));
        // One unreadable until value makes the whole result Long.MIN_VALUE, even next to a
        // readable tag.
        assertEquals(Long.MIN_VALUE, GuardRules.parseUntil(List.of(GuardRules.UNTIL_PREFIX + "x", GuardRules.untilTag(9))));
        // At time 100, an end of 1300 is exactly 1200 ahead and still valid. The next line shows
        // that reaching the end time counts as expired.
        assertFalse(GuardRules.expired(100, 1300, 1200));
        assertTrue(GuardRules.expired(1300, 1300, 1200));
        // An end of 1301 is 1201 ticks ahead of now, more than the 1200 allowed, so the guard is
        // treated as expired.
        assertTrue(GuardRules.expired(100, 1301, 1200), "a clock too far ahead");
        assertTrue(GuardRules.expired(100, Long.MIN_VALUE, 1200));
    }
}
