/*
 * Starts a whole Fabric host in a temporary directory and checks that the mod's entry points
 * registered everything one join needs. It covers the registry content, the creative tab entries,
 * the key mapping and HUD element, the rules and standing sent to the client on join, and a
 * command. It also checks a damage event that changes standing and a leaderboard request that goes
 * from client to server and back. The steps run in one test because each one depends on the host
 * started at its top.
 */
package com.solreno.villagestanding.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.bounty.BountyBoardBlock;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.items.FruitOfAbsolutionItem;
import com.solreno.villagestanding.reputation.ReputationManager;

import host.Host;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.CreativeModeTabs;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Fabric loads the mod from fabric.mod.json and its entry points wire every part. */
class FabricStartTest {
    /**
     * JUnit supplies a fresh directory for each test, so the host's world files never carry over
     * between runs.
     */
    @TempDir
    Path dir;

    @Test
    void entryPointsRegisterContentEventsCommandsAndPayloadsBothWays() {
        Host host = Host.start(Host.Loader.FABRIC, dir);
        // The item and block are looked up by their ids, which shows they were registered under
        // those ids.
        assertInstanceOf(FruitOfAbsolutionItem.class, BuiltInRegistries.ITEM.getValue(VillageStanding.FRUIT_OF_ABSOLUTION_ID));
        assertInstanceOf(BountyBoardBlock.class, BuiltInRegistries.BLOCK.getValue(VillageStanding.BOUNTY_BOARD_ID));
        assertEquals(VillageStanding.bountyBoardItem.get(), BuiltInRegistries.ITEM.getValue(VillageStanding.BOUNTY_BOARD_ID));
        // The fruit must be the first entry of the food tab, and the bounty board item the first
        // entry of the functional blocks tab.
        assertTrue(Host.CREATIVE_TABS.get(CreativeModeTabs.FOOD_AND_DRINKS).items.get(0).is(VillageStanding.fruitOfAbsolution.get()));
        assertTrue(Host.CREATIVE_TABS.get(CreativeModeTabs.FUNCTIONAL_BLOCKS).items.get(0).is(VillageStanding.bountyBoardItem.get()));
        assertTrue(KeyMapping.ALL.contains(VillageStandingClient.standingKey));
        assertTrue(HudElementRegistry.ELEMENTS.containsKey(VillageStanding.id("reputation_hud")));

        // The join sent the rules and the standing to the client.
        assertTrue(VillageStandingClient.hasData);
        // -1 is the fallback for a rule the client never received, so reading 20 shows the rules
        // payload arrived.
        assertEquals(20, VillageStandingClient.rule("tradeCapTotal", -1));

        host.command("/reputation");
        // The command's score line is the second chat line the player received.
        assertEquals("Score: 0", host.player.chat.get(1).getString());

        // A damage event reaches the handler: hitting a villager costs standing.
        Villager villager = host.spawn(EntityTypes.VILLAGER, 2, 64, 2);
        host.player.attack(villager);
        // Attacking a villager once takes Dev from 0 to -3.
        assertEquals(-3, ReputationManager.getReputation(host.player.getUUID()));

        // Client to server and back: the leaderboard request is answered.
        VillageStandingClient.requestLeaderboard();
        // One tick lets the server handle the request and send its reply back to the client.
        host.tick();
        assertNotNull(VillageStandingClient.leaderboard);
        assertEquals(-3, VillageStandingClient.leaderboard.yourScore());
        // Stopping the host ends the world so nothing stays running into the next test class.
        host.stop();
    }
}
