package com.solreno.villagestanding.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.VillageStanding;

import host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J25 and the shipped data: advancements by id and criterion, English text for every change. */
class NotificationsTest {
    @TempDir
    Path dir;
    Host host;

    @BeforeEach
    void start() {
        host = Host.start(Host.Loader.FABRIC, dir);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void crossingAThresholdGrantsItsAdvancement() {
        host.command("/reputation set Dev 9");
        assertFalse(host.player.getAdvancements().isDone(VillageStanding.id("trusted_friend")));
        host.command("/reputation set Dev -60");
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("outlaw")), "criterion achieved_outlaw");
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("under_suspicion")));
        host.command("/reputation set Dev 60");
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("redeemed")), "hated once, respected now");
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("hero_of_the_folk")), "criterion achieved_respected");
    }

    @Test
    void aStandingChangeReadsAsEnglish() {
        host.command("/reputation add Dev 5");
        assertEquals("▲ +5 standing (Admin change)", host.player.overlay.getLast().getString());
        assertEquals("Changed Dev by 5 (now +5).", host.player.chat.getLast().getString());
    }
}
