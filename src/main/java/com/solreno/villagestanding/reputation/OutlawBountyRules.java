/*
 * Decides whether an outlaw bounty can be claimed, from two last-claim timestamps and their
 * cooldowns.
 */
package com.solreno.villagestanding.reputation;

/** Pure anti-farm gate for outlaw bounties. */
public final class OutlawBountyRules {
    private OutlawBountyRules() {}

    public static boolean canClaim(
            long now,
            Long victimLast,
            Long pairLast,
            long victimCooldown,
            long pairCooldown) {
        // Both cooldowns must have passed, and a null timestamp passes. For example, now 100, last
        // 40 and cooldown 60 passes because 60 >= 60.
        return (victimLast == null || now - victimLast >= victimCooldown)
                && (pairLast == null || now - pairLast >= pairCooldown);
    }
}
