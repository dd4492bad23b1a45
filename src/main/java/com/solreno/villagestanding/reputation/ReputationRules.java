package com.solreno.villagestanding.reputation;

/** Pure reputation rules, kept separate from Minecraft state. */
public final class ReputationRules {
    public static final long TICKS_PER_DAY = 24_000L;

    private ReputationRules() {
    }

    public static int clamp(int score, int min, int max) {
        return Math.max(min, Math.min(max, score));
    }

    public static int addSaturated(int score, int delta) {
        // Widening to long stops the sum wrapping. For example, MAX_VALUE + 1 gives MAX_VALUE, not
        // MIN_VALUE.
        long sum = (long) score + delta;
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, sum));
    }

    public static long dayIndex(long gameTime) {
        // floorDiv keeps negative times in the earlier day. Time -1 gives day -1, where plain
        // division would give 0.
        return Math.floorDiv(gameTime, TICKS_PER_DAY);
    }

    /**
     * Computes trade reputation after applying daily villager and global caps. Once a villager reaches the full-rate
     * limit, only every Nth additional trade with that villager qualifies.
     */
    public static int tradePoints(int tradesBefore, int villagerPointsToday, int totalPointsToday,
                                  int reward, int fullRateTrades, int diminishedEvery,
                                  int capPerVillager, int capTotal) {
        if (reward <= 0) {
            return 0;
        }
        int base;
        if (tradesBefore < fullRateTrades) {
            base = reward;
        } else {
            // A zero or negative diminishedEvery becomes 1, so every later trade qualifies and the
            // modulo never divides by zero.
            int every = Math.max(1, diminishedEvery);
            // With fullRateTrades 3 and every 4, tradesBefore 3, 4, 5 give sinceFull 1, 2, 3 and
            // pay nothing. tradesBefore 6 gives 4 and pays.
            int sinceFull = tradesBefore - fullRateTrades + 1;
            base = sinceFull % every == 0 ? reward : 0;
        }
        // The per-villager cap applies first, and the global cap limits what is left.
        return capAward(capAward(base, villagerPointsToday, capPerVillager), totalPointsToday, capTotal);
    }

    /** Returns the portion of a requested reward that remains before the supplied cap. */
    public static int capAward(int requested, int awardedSoFar, int cap) {
        if (requested <= 0) {
            // Any non-positive request returns 0.
            return Math.max(0, requested);
        }
        // If the cap is already passed, the remainder is negative and is clamped to 0.
        return Math.max(0, Math.min(requested, cap - awardedSoFar));
    }

    /** Applies gradual forgiveness; it never forgives positive reputation. */
    public static int forgivenessStep(int score, int amount) {
        if (score >= 0 || amount <= 0) {
            return 0;
        }
        // Never forgives past zero: score -3 with amount 5 gives 3.
        return Math.min(amount, -score);
    }

    public static boolean cooldownReady(long now, long last, long cooldownTicks) {
        // Long.MIN_VALUE means never used. It is tested first because now - MIN_VALUE would
        // overflow.
        return last == Long.MIN_VALUE || now - last >= cooldownTicks;
    }

    /**
     * Scales a base price by a signed percent: positive marks up, negative discounts. Returns the signed delta, or 0
     * when no adjustment is needed. A nonzero percent always yields at least a one-unit adjustment when
     * {@code baseCost} is positive.
     */
    public static int priceDelta(int baseCost, int signedPercent) {
        if (signedPercent == 0 || baseCost <= 0) {
            return 0;
        }
        // Rounds half up with a floor of 1. Cost 3 at 10% is 0.3, rounds to 0, and is raised to 1.
        // Cost 25 at 10% is 2.5 and becomes 3.
        int amount = Math.max(1, (int) Math.round(baseCost * Math.abs(signedPercent) / 100.0));
        return signedPercent < 0 ? -amount : amount;
    }

    /** The configured price percent for a standing tier: discount for respected/trusted, markup for untrusted/hated, 0 for neutral. */
    public static int tierPricePercent(StandingTier tier, int respectedDiscount, int trustedDiscount,
                                       int untrustedMarkup, int hatedMarkup) {
        // Discounts are configured as positive numbers and negated here, so the result feeds
        // priceDelta directly.
        return switch (tier) {
            case RESPECTED -> -respectedDiscount;
            case TRUSTED -> -trustedDiscount;
            case UNTRUSTED -> untrustedMarkup;
            case HATED -> hatedMarkup;
            // Covers NEUTRAL and any other tier.
            default -> 0;
        };
    }
}
