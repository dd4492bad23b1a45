/*
 * Opens the charter screen by its key binding and by the charter command, moves through its tabs
 * by pressing labelled buttons, and checks the drawn text. The footer test checks that each button
 * press cycles one HUD setting and writes the client config file with the new values.
 */
package com.solreno.villagestanding.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig;
import com.solreno.villagestanding.platform.Platform;

import java.nio.file.Files;

import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;

/** The charter opens by key or command; its tabs show the standing and the ranking; its footer saves HUD settings. */
class CharterScreenTest extends HostTest {
    /**
     * Draws a fresh frame on each call, so every check sees the screen's current state.
     */
    private boolean shows(String text) {
        return host.drawScreen().drewText(text);
    }

    @Test
    void theKeyOpensTheCharterOnItsTabs() {
        host.command("/reputation set Dev 20");
        KeyMapping.click(InputConstants.KEY_R); // the default binding on a fresh install
        host.tick();
        assertInstanceOf(ReputationStatusScreen.class, host.client.gui.screen());
        // The score is shown against the maximum of 100.
        assertTrue(shows("+20 / 100"));
        host.press("Guide");
        assertTrue(shows("-15%"), "the friend cell of the price table");
        host.press("History");
        assertTrue(shows("Admin change"));
        // A private single-player world offers no ranking; one opened to LAN does.
        assertTrue(host.buttons().stream().noneMatch(b -> b.getMessage().getString().equals("Ranking")));
        // The screen is closed before the server is published to LAN, so that the key reopens it
        // and the Ranking tab is built anew.
        host.client.gui.setScreen(null);
        host.server.publishServer();
        // Presses whatever key the mapping now holds, rather than R itself.
        KeyMapping.click(VillageStandingClient.standingKey.getKey());
        host.tick();
        host.press("Ranking");
        // The only player is Dev, so Dev is ranked #1.
        assertTrue(shows("Your rank: #1"));
        assertTrue(shows("Dev"));
    }

    @Test
    void theCharterCommandOpensItAndTheFooterSavesHudSettings() throws Exception {
        host.command("/reputation charter");
        assertInstanceOf(ReputationStatusScreen.class, host.client.gui.screen());
        // More brings up the footer with the HUD buttons.
        host.press("More");
        // Each press moves one setting on by one: Dynamic becomes Always, and Top Left becomes Top
        // Center.
        host.press("HUD: Dynamic");
        host.press("Pos: Top Left");
        // The tracker toggle is the first button with an empty label; pressing it turns the
        // tracker off.
        host.buttons().stream().filter(b -> b.getMessage().getString().isEmpty()).findFirst().orElseThrow().onPress();
        VillageStandingClientConfig.Data cfg = VillageStandingClientConfig.get();
        assertEquals(VillageStandingClientConfig.HudMode.ALWAYS, cfg.hudMode);
        assertEquals(VillageStandingClientConfig.HudPosition.TOP_CENTER, cfg.hudPosition);
        assertFalse(cfg.showBountyTracker);
        // No explicit save is called, so the presses themselves must have written the file under
        // the platform's config directory.
        String saved = Files.readString(Platform.get().configDir().resolve("village_standing_client.json"));
        assertTrue(saved.contains("\"hudMode\": \"ALWAYS\"") && saved.contains("\"hudPosition\": \"TOP_CENTER\"")
                && saved.contains("\"showBountyTracker\": false"), saved);
    }
}
