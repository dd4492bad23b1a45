/*
 * Calls the VillageStandingClient handlers directly with payloads and checks the static state they
 * leave behind. The tests cover HUD setting cycles, price percentages derived from the rules map,
 * the clamping of a sync, and the tracker's reset on a new day. Only the last test starts a host
 * of its own on the temp directory, because the day roll-over happens on ticks; it stops that host
 * at the end.
 */
package com.solreno.villagestanding.client;

import static com.solreno.villagestanding.client.screen.ReputationStatusScreen.pricePercent;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.client.config.VillageStandingClientConfig.HudMode;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig.HudPosition;
import com.solreno.villagestanding.network.BountyTrackerPayload;
import com.solreno.villagestanding.network.ReputationSyncPayload;
import com.solreno.villagestanding.network.RulesPayload;
import com.solreno.villagestanding.reputation.StandingTier;

import host.Host;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Client rules: setting cycles, prices by tier, the synced range, the tracker's new day. */
class ClientRulesTest {
    @TempDir
    Path dir;

    @Test
    void hudSettingsWrapAndPricesFollowTheSyncedRules() {
        // next() wraps from the last constant back to the first.
        assertEquals(HudMode.DYNAMIC, HudMode.HIDDEN.next());
        assertEquals(HudPosition.TOP_LEFT, HudPosition.ABOVE_HOTBAR.next());

        // A mutable map, so later steps can change single rules and resend the whole map.
        Map<String, Integer> rules = new HashMap<>(Map.of("tradeDiscounts", 1, "respectedDiscount", 30,
                "trustedDiscount", 15, "untrustedMarkup", 25, "hatedRefuse", 0, "hatedMarkup", 50));
        VillageStandingClient.handleRules(new RulesPayload(rules));
        // Markups show as positive percentages and discounts as negative ones; neutral stays 0.
        assertEquals(List.of(50, 25, 0, -15, -30), List.of(pricePercent(StandingTier.HATED), pricePercent(StandingTier.UNTRUSTED),
                pricePercent(StandingTier.NEUTRAL), pricePercent(StandingTier.TRUSTED), pricePercent(StandingTier.RESPECTED)));
        rules.put("hatedRefuse", 1);
        VillageStandingClient.handleRules(new RulesPayload(rules));
        // With hatedRefuse set to 1, a hated player is refused rather than marked up, so the
        // percentage drops to 0.
        assertEquals(0, pricePercent(StandingTier.HATED), "refused, not marked up");
        rules.put("tradeDiscounts", 0);
        VillageStandingClient.handleRules(new RulesPayload(rules));
        // With tradeDiscounts at 0 no discount applies, so even respected shows 0.
        assertEquals(0, pricePercent(StandingTier.RESPECTED));
    }

    @Test
    void aSyncKeepsMaxAboveMinAndStartedStaysSet() {
        // The sync sends a max of 10 under a min of 50; the client raises max to min plus one,
        // giving 51.
        VillageStandingClient.handleSync(new ReputationSyncPayload(5, 50, 10, true, List.of(), true, true));
        assertEquals(51, VillageStandingClient.maxScore);
        // A later sync with started false does not clear the flag.
        VillageStandingClient.handleSync(new ReputationSyncPayload(5, -100, 100, true, List.of(), true, false));
        assertTrue(VillageStandingClient.started);
    }

    @Test
    void aNewDayDropsDailyJobsAndResetsOnlyTheCountersSent() {
        Host host = Host.start(Host.Loader.FABRIC, dir);
        // tradeToday is sent as 4, so that the new day's reset can be seen.
        VillageStandingClient.handleRules(new RulesPayload(Map.of("tradeToday", 4)));
        VillageStandingClient.handleTracker(new BountyTrackerPayload(List.of(
                new BountyTrackerPayload.Job(0, "busy_market", 1, 0, 5, ""),
                new BountyTrackerPayload.Job(2, "weekly_market", 1, 0, 30, "")), 2));
        // After the first tick both jobs are still tracked; after the second the daily busy_market
        // job is gone and only weekly_market remains.
        host.tick();
        assertEquals(2, VillageStandingClient.trackedJobs.size());
        host.tick();
        assertEquals(List.of("weekly_market"), VillageStandingClient.trackedJobs.stream().map(BountyTrackerPayload.Job::id).toList());
        // tradeToday, which was sent, is reset to 0. defendToday was never sent, so it stays
        // absent and rule returns the -1 fallback.
        assertEquals(0, VillageStandingClient.rule("tradeToday", -1));
        assertEquals(-1, VillageStandingClient.rule("defendToday", -1));
        host.stop();
    }
}
