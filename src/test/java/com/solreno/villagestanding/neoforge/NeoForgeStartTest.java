/*
 * Starts a whole NeoForge host in a temporary directory and checks that the mod classes, built
 * with the mod bus, register everything one join needs. It covers content, creative tab entries,
 * the key mapping and its category, the GUI layer, and an optional tracker payload. It then
 * follows the same join, command, damage and leaderboard path as the Fabric start test. The steps
 * share the one host started at the top.
 */
package com.solreno.villagestanding.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.bounty.BountyBoardBlock;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.items.FruitOfAbsolutionItem;
import com.solreno.villagestanding.network.BountyTrackerPayload;
import com.solreno.villagestanding.reputation.ReputationManager;

import host.Host;

import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NeoForge builds the @Mod classes with the mod bus; registration events and game events wire every part. */
class NeoForgeStartTest {
    @TempDir
    Path dir;

    @Test
    void modClassesRegisterContentEventsCommandsAndPayloadsBothWays() {
        Host host = Host.start(Host.Loader.NEOFORGE, dir);
        // Two mod instances whose class names start with the mod's NeoForge prefix must have been
        // built.
        assertEquals(2, Host.MOD_INSTANCES.stream().filter(m -> m.getClass().getSimpleName().startsWith("VillageStandingNeoForge")).count());
        assertInstanceOf(FruitOfAbsolutionItem.class, BuiltInRegistries.ITEM.getValue(VillageStanding.FRUIT_OF_ABSOLUTION_ID));
        assertInstanceOf(BountyBoardBlock.class, BuiltInRegistries.BLOCK.getValue(VillageStanding.BOUNTY_BOARD_ID));
        assertTrue(Host.CREATIVE_TABS.get(CreativeModeTabs.FOOD_AND_DRINKS).items.get(0).is(VillageStanding.fruitOfAbsolution.get()));
        assertTrue(Host.CREATIVE_TABS.get(CreativeModeTabs.FUNCTIONAL_BLOCKS).items.get(0).is(VillageStanding.bountyBoardItem.get()));
        assertTrue(KeyMapping.ALL.contains(VillageStandingClient.standingKey));
        // The key's category must be registered too, not only the key itself.
        assertTrue(KeyMapping.Category.CATEGORIES.contains(VillageStandingClient.standingKey.getCategory()));
        assertTrue(RegisterGuiLayersEvent.LAYERS.containsKey(VillageStanding.id("reputation_hud")));
        // The tracker payload is registered as optional, so a client without it can still connect.
        assertTrue(PayloadRegistrar.OPTIONAL.contains(BountyTrackerPayload.TYPE.id()));

        assertTrue(VillageStandingClient.hasData);
        // The tracked jobs are set on the client only when the optional payload was actually
        // delivered at join.
        assertNotNull(VillageStandingClient.trackedJobs, "the optional tracker payload reached the client");

        host.command("/reputation");
        // The command's score line is the second chat line the player received.
        assertEquals("Score: 0", host.player.chat.get(1).getString());

        Villager villager = host.spawn(EntityTypes.VILLAGER, 2, 64, 2);
        host.player.attack(villager);
        // One attack on a villager takes Dev from 0 to -3.
        assertEquals(-3, ReputationManager.getReputation(host.player.getUUID()));

        VillageStandingClient.requestLeaderboard();
        // One tick carries the request to the server and its answer back to the client.
        host.tick();
        assertEquals(-3, VillageStandingClient.leaderboard.yourScore());
        host.stop();
    }
}
