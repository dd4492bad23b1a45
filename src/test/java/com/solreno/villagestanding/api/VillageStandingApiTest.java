/*
 * Drives the public API in a live Fabric host. Set and add reach every registered listener in
 * order even when an earlier one throws, and the throw is logged. An unregistered listener hears
 * nothing more, isEnabled follows the config flag, and both calls return the new standing.
 */
package com.solreno.villagestanding.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.StandingTier;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The public API other mods call. */
class VillageStandingApiTest extends HostTest {
    /**
     * A reason key from outside this mod; it is stored as the history action and handed to
     * listeners unchanged.
     */
    static final String REASON = "othermod.reason.quest";
    UUID dev;

    @BeforeEach
    void start() {
        dev = host.player.getUUID();
    }

    @Test
    void changesWithAReasonReachListenersPastAFailingOne() {
        List<String> heard = new ArrayList<>();
        // Registered first, so the recording listener hears anything only if one throwing listener
        // does not stop the rest.
        StandingChangeListener failing = (p, before, after, key) -> {
            throw new IllegalStateException("listener bug");
        };
        StandingChangeListener recording = (p, before, after, key) -> heard.add(before + ">" + after + " " + key);
        VillageStandingApi.registerListener(failing);
        VillageStandingApi.registerListener(recording);
        // The mod logs through slf4j-simple, which writes to the current System.err.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures the warning while both calls run; the finally block restores System.err even if
        // a call throws.
        System.setErr(new PrintStream(log, true));
        try {
            VillageStandingApi.setReputation(host.player, 40, REASON);
            VillageStandingApi.addReputation(host.player, 20, REASON);
        } finally {
            System.setErr(err);
        }
        assertEquals(60, VillageStandingApi.getReputation(dev));
        assertEquals(StandingTier.RESPECTED, VillageStandingApi.getTier(dev));
        assertEquals(REASON, ReputationManager.getHistory(dev).getFirst().action());
        // Starting at 0, setting to 40 and then adding 20 yields exactly the two entries 0>40 and
        // 40>60.
        assertEquals(List.of("0>40 " + REASON, "40>60 " + REASON), heard);
        assertTrue(log.toString().contains("Standing listener " + failing + " failed"), log.toString());
        VillageStandingApi.unregisterListener(recording);
        VillageStandingApi.unregisterListener(failing);
        VillageStandingApi.addReputation(host.player, 1, REASON);
        assertEquals(2, heard.size(), "no longer told");
        assertTrue(VillageStandingApi.isEnabled());
        // The flag is restored afterwards, since the config is reached through a static get and
        // would stay disabled otherwise.
        VillageStandingConfig.get().enabled = false;
        assertFalse(VillageStandingApi.isEnabled());
        VillageStandingConfig.get().enabled = true;
    }

    @Test
    void addAndSetReturnTheNewStandingAsDocumented() {
        // Their javadoc promises the player's new reputation, which is what a calling mod relies on.
        VillageStandingApi.addReputation(host.player, 10, REASON);
        // After adding 10, setting to 30 returns 30 rather than the delta of 20; adding 5 then
        // returns 35.
        assertEquals(30, VillageStandingApi.setReputation(host.player, 30, REASON));
        assertEquals(35, VillageStandingApi.addReputation(host.player, 5, REASON));
    }
}
