/*
 * Drives the server through commands on the shared host and checks that the static client state in
 * VillageStandingClient and the drawn toasts follow. First a rule changed in the config file must
 * reach the client after a reload. Then admin set commands must update the client's score, tier
 * and history and produce the expected toast text.
 */
package com.solreno.villagestanding.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.reputation.StandingTier;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Rules, sync, notify and rank actions from the server reach the client state and its toasts. */
class ClientPayloadsTest extends HostTest {
    @Test
    void serverPayloadsFillTheClientStateAndShowToasts() throws Exception {
        Path file = dir.resolve("config").resolve(VillageStandingConfig.FILE_NAME);
        // Rewrites the cap in the server config on disk. The client reads it under the key
        // tradeCapTotal, not under the config's field name.
        Files.writeString(file, Files.readString(file).replaceAll("\"tradeDailyCapTotal\": \\d+", "\"tradeDailyCapTotal\": 7"));
        host.command("/reputation reload");
        assertEquals(7, VillageStandingClient.rule("tradeCapTotal", -1));

        // Toast mode is set before the set commands, so that the changes they make show as toasts.
        VillageStandingConfig.get().notificationMode = "TOAST";
        host.command("/reputation set Dev 60");
        assertEquals(60, VillageStandingClient.clientScore);
        assertEquals(StandingTier.RESPECTED, VillageStandingClient.clientTier);
        assertEquals("village_standing.reason.admin", VillageStandingClient.clientHistory.get(0).action());
        List<String> toasts = host.drawToasts().lines();
        assertTrue(toasts.containsAll(List.of("▲ +60 standing", "Admin change", "Rank: Respected")), toasts.toString());

        // A fall to outlaw: the rank toast (action 3) carries the refusal text.
        host.command("/reputation set Dev -60");
        // Going from 60 to -60, the change toast shows the difference, -120, not the new score.
        toasts = host.drawToasts().lines();
        assertTrue(toasts.containsAll(List.of("▼ -120 standing", "Rank: Outlaw", "Villagers refuse to trade with you.")),
                toasts.toString());
    }
}
