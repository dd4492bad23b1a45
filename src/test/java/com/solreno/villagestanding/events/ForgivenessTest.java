/*
 * Checks that a negative standing rises by forgivenessAmount after each forgivenessIntervalMinutes
 * that passes without an offence. It stops at 0, and the steps since the last offence are merged
 * into one history entry.
 */
package com.solreno.villagestanding.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Negative standings creep back to 0 while no new offence is made. */
class ForgivenessTest extends HostTest {
    @Test
    void aNegativeScoreCreepsBackToZeroEachQuietIntervalInOneHistoryLine() {
        VillageStandingConfig c = VillageStandingConfig.get();
        c.forgivenessIntervalMinutes = 1;
        c.forgivenessAmount = 2;
        host.command("/reputation set Dev -4"); // an offence at tick 0
        // One minute is 1200 ticks, so -4 + 2 = -2.
        host.tick(1200);
        assertEquals(-2, score());
        host.command("/reputation add Dev -1"); // a new offence at tick 1203
        host.tick(1200);
        // The interval counts again from the new offence, so -3 stays.
        assertEquals(-3, score(), "no full quiet interval yet");
        host.tick(2400);
        // -3 + 2 = -1. The next step of 2 would pass 0, so it stops there with a delta of 1.
        assertEquals(0, score(), "-3, -1, then 0, never past it");

        List<ReputationHistoryEntry> history = ReputationManager.getHistory(host.player.getUUID());
        // Four entries: the set, the first forgiveness, the add, and the merged forgiveness,
        // newest first.
        assertEquals(4, history.size());
        assertEquals("village_standing.reason.forgiveness", history.getFirst().action());
        // The two steps since the last offence sum to 2 + 1 = 3.
        assertEquals(3, history.getFirst().delta(), "the two steps since the offence share one line");
    }
}
