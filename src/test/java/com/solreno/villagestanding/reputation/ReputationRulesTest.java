/*
 * These tests check the static reputation rules with literal numbers and no game host: trade and
 * gift points under their caps, price shifts by tier, cooldowns, forgiveness, saturating sums, day
 * indexes and bounty claims. Each assertion calls one rule method directly, so a failure points at
 * that method alone.
 */
package com.solreno.villagestanding.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.village.GiftRules;

import org.junit.jupiter.api.Test;

class ReputationRulesTest {

    @Test
    void tradesPayFullThenEveryNthWithinBothCaps() {
        // reward 1, 3 full-rate trades, then every 3rd, per-villager cap 5, total cap 20
        int[] paid = new int[9];
        for (int before = 0; before < paid.length; before++) {
            // Only the count of earlier trades changes here; the villager and total points stay at
            // zero, so neither cap can interfere.
            paid[before] = ReputationRules.tradePoints(before, 0, 0, 1, 3, 3, 5, 20);
        }
        // The first three trades (before = 0, 1, 2) pay in full, and after that only before = 5
        // and before = 8 pay, so every third trade past the full-rate ones earns the reward.
        assertEquals("[1, 1, 1, 0, 0, 1, 0, 0, 1]", java.util.Arrays.toString(paid));
        assertEquals(0, ReputationRules.tradePoints(0, 5, 0, 1, 3, 3, 5, 20), "villager cap reached");
        // A reward of 4 with 19 of the 20 total points already earned is cut to the 1 point left.
        assertEquals(1, ReputationRules.tradePoints(0, 0, 19, 4, 3, 3, 5, 20), "only what is left of the total cap");
        // With 8 points already given today and a day cap of 10, the gift is limited to 2.
        assertEquals(2, GiftRules.giftPoints(0, 8, 5, 1, 10), "gifts pay at most the room left today");
        assertEquals(0, GiftRules.giftPoints(1, 0, 5, 1, 10), "one gift per villager per day");
    }

    @Test
    void pricesMoveAtLeastOneEmeraldInTheTiersDirection() {
        // Ten percent of 3 emeralds is 0.3, yet the expected move is 1, and minus ten percent of
        // 25 is -2.5 with -3 expected; a zero percent gives no move.
        assertEquals(1, ReputationRules.priceDelta(3, 10));
        assertEquals(-3, ReputationRules.priceDelta(25, -10));
        assertEquals(0, ReputationRules.priceDelta(10, 0));
        assertEquals(-30, ReputationRules.tierPricePercent(StandingTier.RESPECTED, 30, 15, 25, 50));
        assertEquals(50, ReputationRules.tierPricePercent(StandingTier.HATED, 30, 15, 25, 50));
        assertEquals(StandingTier.HATED, StandingTier.fromScore(-100));
        assertEquals(Title.HERO, Title.of(80, 80));
    }

    @Test
    void cooldownsAndForgivenessNeverOvershoot() {
        assertTrue(ReputationRules.cooldownReady(0, Long.MIN_VALUE, 100), "never used is ready");
        // Fifty ticks after a use with a cooldown of 100 is not ready, while exactly 100 ticks
        // after it is, so the boundary counts as ready.
        assertFalse(ReputationRules.cooldownReady(150, 100, 100));
        assertTrue(ReputationRules.cooldownReady(200, 100, 100));
        assertEquals(3, ReputationRules.forgivenessStep(-3, 5), "forgiveness stops at zero");
        assertEquals(0, ReputationRules.forgivenessStep(4, 5), "good standing is never forgiven");
        assertEquals(Integer.MAX_VALUE, ReputationRules.addSaturated(Integer.MAX_VALUE, 1));
        // Minus one tick is expected to fall on day -1 rather than day 0, so negative times round
        // down.
        assertEquals(-1, ReputationRules.dayIndex(-1));
        // This call is 50 ticks after the victim's last claim against a victim cooldown of 100,
        // which blocks it. In the next call, 5 ticks since the pair's last claim is under the pair
        // cooldown of 10.
        assertFalse(OutlawBountyRules.canClaim(100, 50L, null, 100, 10), "victim cooldown");
        assertFalse(OutlawBountyRules.canClaim(100, null, 95L, 10, 10), "pair cooldown");
        assertTrue(OutlawBountyRules.canClaim(100, null, null, 10, 10));
    }
}
