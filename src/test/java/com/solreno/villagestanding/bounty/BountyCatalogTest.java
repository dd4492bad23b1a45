/*
 * Checks the static rules of BountyCatalog. Daily offers must be fixed by seed and day, a swap
 * must avoid what is already on the board, the full-board bonus must follow the streak, and
 * penance standing must stop at zero. Every test calls only static methods and shares nothing but
 * the ids helper, so the tests can run in any order.
 */
package com.solreno.villagestanding.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The offers, bonus and penance rules the bounty board rests on. */
class BountyCatalogTest {
    /**
     * Reduces tasks to their ids so that boards compare by content and order through List.equals,
     * without relying on how Task defines equality.
     */
    private static List<String> ids(List<BountyCatalog.Task> tasks) {
        return tasks.stream().map(BountyCatalog.Task::id).toList();
    }

    @Test
    void offersAreFixedBySeedAndDayAndDistinct() {
        assertEquals(ids(BountyCatalog.dailyOffers(42, 5, 3)), ids(BountyCatalog.dailyOffers(42, 5, 3)));
        Set<List<String>> boards = new HashSet<>();
        // Ten days under one seed must give at least two different boards; some days may still
        // repeat a board.
        for (int day = 0; day < 10; day++) boards.add(ids(BountyCatalog.dailyOffers(42, day, 3)));
        assertTrue(boards.size() > 1, "the board changes from day to day");
        assertNotEquals(ids(BountyCatalog.dailyOffers(42, 5, 3)), ids(BountyCatalog.dailyOffers(43, 5, 3)));
        // Asking for 99 offers from a smaller pool must cover the whole DAILY pool, so the set of
        // ids ends up the same size as the pool.
        assertEquals(BountyCatalog.DAILY.size(), Set.copyOf(ids(BountyCatalog.dailyOffers(42, 5, 99))).size(),
                "drawing past the pool gives every task once");
        assertEquals(BountyCatalog.weeklyOffer(42, 2), BountyCatalog.weeklyOffer(42, 2));
        assertTrue(BountyCatalog.WEEKLY.contains(BountyCatalog.weeklyOffer(42, 2)));
    }

    @Test
    void aSwapNeverRepeatsAnOfferOnTheBoard() {
        List<String> current = ids(BountyCatalog.dailyOffers(42, 5, 3));
        Set<String> drawn = new HashSet<>();
        // Twenty swap indices against the same board; every result must come from off the board.
        for (int swap = 0; swap < 20; swap++) {
            String id = BountyCatalog.swapOffer(42, 5, swap, current).id();
            assertFalse(current.contains(id));
            drawn.add(id);
        }
        assertTrue(drawn.size() > 1, "successive swaps differ");
        // With every task on the board a swap still returns one rather than failing.
        assertTrue(BountyCatalog.DAILY.contains(BountyCatalog.swapOffer(42, 5, 0, ids(BountyCatalog.DAILY))));
    }

    @Test
    void fullBoardBonusFollowsTheStreakAndPenanceStopsAtZero() {
        // The bonus is 2 for streaks 0 and 1, rises by one per step to 5 at streak 4, and is still
        // 5 at streak 30.
        assertEquals(List.of(2, 2, 3, 4, 5, 5), List.of(BountyCatalog.fullBoardBonus(0), BountyCatalog.fullBoardBonus(1),
                BountyCatalog.fullBoardBonus(2), BountyCatalog.fullBoardBonus(3), BountyCatalog.fullBoardBonus(4),
                BountyCatalog.fullBoardBonus(30)));
        // These values fit min(12, max(0, -score)): at -60 the full 12 is paid, at -5 only 5, and
        // at 0 or 40 nothing.
        assertEquals(12, BountyCatalog.penanceStanding(12, -60));
        assertEquals(5, BountyCatalog.penanceStanding(12, -5));
        assertEquals(0, BountyCatalog.penanceStanding(12, 0));
        assertEquals(0, BountyCatalog.penanceStanding(12, 40));
    }
}
