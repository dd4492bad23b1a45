/*
 * Checks that /reputation reload applies an edited config file, re-sends the rules and the maximum
 * score to the connected client, and leaves a file alone when it is current and valid.
 */
package com.solreno.villagestanding.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.google.gson.Gson;
import com.solreno.villagestanding.client.VillageStandingClient;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** /reputation reload reads the file again and re-syncs online players. */
class ConfigReloadTest extends HostTest {
    @Test
    void reloadAppliesTheFileToOnlinePlayersAndLeavesANormalisedFileAsItIs() throws Exception {
        VillageStandingConfig edited = new VillageStandingConfig();
        edited.cureReward = 7;
        edited.maxReputation = 50;
        // Current and valid, only laid out differently from what the mod writes.
        String compact = new Gson().toJson(edited);
        // Writing Gson's output straight to the config path lets the last assertion catch any
        // rewrite by comparing the exact text.
        Files.writeString(VillageStandingConfig.path(), compact);
        host.command("/reputation reload");
        assertEquals("Village Standing config reloaded.", host.player.chat.getLast().getString());
        // The cure reward defaults to 15, so 7 can only come from the reloaded file.
        assertEquals(7, VillageStandingClient.rule("cure", -1), "rules re-sent");
        assertEquals(50, VillageStandingClient.maxScore, "standing re-synced");
        assertEquals(compact, Files.readString(VillageStandingConfig.path()), "not rewritten");
    }
}
