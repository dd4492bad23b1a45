/*
 * Checks the standing and village data files through a server's life. Start reads them and merges
 * an older legacy file, a world save and a stop write them out, corrupt files are kept aside, and
 * joining sends the client its rules, standing and tracker. Each test starts its own Fabric host
 * in a temporary directory, pre-writing JSON where needed, and the after-each hook stops any host
 * still running. The last test calls sanitize directly on records built in memory.
 */
package com.solreno.villagestanding.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.village.VillageManager;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The world's standing and village files on start, save and stop, and what a joining player gets. */
class PersistenceTest {
    /**
     * The offline UUID derived from the name Dev, which matches the test player's id, so records
     * keyed by it belong to that player.
     */
    static final UUID DEV = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes());
    @TempDir
    Path dir;
    Host host;

    @AfterEach
    void stop() {
        // Tests that stop the host themselves set it to null so it is not stopped twice.
        if (host != null) host.stop();
    }

    private Path data(String name) {
        return dir.resolve("saves/world/village_standing").resolve(name);
    }

    private void write(String name, String json) throws Exception {
        // Parent directories are created because the data folder does not exist before the world
        // first starts.
        Files.createDirectories(data(name).getParent());
        Files.writeString(data(name), json);
    }

    @Test
    void startReadsTheDataMergingAndParkingTheLegacyFile() throws Exception {
        UUID bob = UUID.randomUUID();
        write("reputations.json", "{\"" + DEV + "\": {\"score\": 20}}");
        // The legacy file also has Dev, at -5, plus a record for Bob that exists only in this
        // file.
        write("reputation.json", "{\"" + DEV + "\": {\"score\": -5}, \"" + bob + "\": {\"score\": 30,"
                + " \"history\": [{\"action\": \"Admin set\", \"delta\": 30, \"timestamp\": 0}]}}");
        // Setting the legacy file's modified time to the epoch makes it the older file, so the
        // current file's values win for Dev.
        Files.setLastModifiedTime(data("reputation.json"), FileTime.fromMillis(0));
        write("villages.json", "{\"minecraft:overworld|2,64,2\": {\"x\": 2, \"y\": 64, \"z\": 2, \"leader\": \"" + DEV + "\"}}");
        host = Host.start(Host.Loader.FABRIC, dir);
        assertEquals(20, ReputationManager.getReputation(DEV), "the newer file wins");
        assertEquals(30, ReputationManager.getReputation(bob), "a record only the legacy file has is merged");
        // The legacy text "Admin set" is turned into the admin reason key when it is read.
        assertEquals("village_standing.reason.admin", ReputationManager.getHistory(bob).getFirst().action());
        // The legacy file is moved aside to .bak so it is not merged again on the next start.
        assertFalse(Files.exists(data("reputation.json")));
        assertTrue(Files.readString(data("reputation.json.bak")).contains(bob.toString()));
        assertTrue(Files.readString(data("reputations.json")).contains(bob.toString()), "the merge is saved at once");
        assertTrue(VillageManager.isLeader(DEV));
    }

    @Test
    void worldSaveAndStopWriteTheData() throws Exception {
        host = Host.start(Host.Loader.FABRIC, dir);
        host.command("/reputation set Dev 42");
        // Opening a village board at a bell seats a new village.
        BlockPos bell = new BlockPos(2, 64, 2);
        host.place(bell, Blocks.BELL);
        host.spawn(EntityTypes.VILLAGER, 6, 64, 6);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.PAPER));
        // A villager nearby and paper in hand are what make using the bell open a board and seat a
        // new village.
        host.player.gameMode.useItemOn(bell);
        host.server.saveEverything();
        assertTrue(Files.readString(data("villages.json")).contains("minecraft:overworld|2,64,2"));
        // A world save writes the standings on the mod's IO thread.
        for (int i = 0; i < 100 && !(Files.exists(data("reputations.json"))
                && Files.readString(data("reputations.json")).contains("\"score\": 42")); i++) {
            Thread.sleep(50);
        }
        assertTrue(Files.readString(data("reputations.json")).contains("\"score\": 42"));
        host.command("/reputation set Dev 43");
        host.stop();
        host = null;
        // No wait is needed after a stop, so stopping writes the standings before it returns.
        assertTrue(Files.readString(data("reputations.json")).contains("\"score\": 43"));
    }

    @Test
    void corruptFilesAreKeptAsideAndTheServerStartsEmpty() throws Exception {
        write("reputations.json", "{\"oops");
        write("villages.json", "[1,");
        host = Host.start(Host.Loader.FABRIC, dir);
        // The bad contents are kept as they were in a .corrupt file, and the start goes on with
        // empty data.
        assertEquals("{\"oops", Files.readString(data("reputations.json.corrupt")));
        assertEquals("[1,", Files.readString(data("villages.json.corrupt")));
        assertEquals(0, ReputationManager.getReputation(DEV));
        assertEquals(0, VillageManager.villageCount());
    }

    @Test
    void joiningSendsRulesStandingAndTrackerAndChecksAdvancementsOfStartedPlayers() throws Exception {
        UUID alex = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes());
        // Both players hold 60, but only Dev is marked started, so only Dev should be checked for
        // advancements on join.
        write("reputations.json", "{\"" + DEV + "\": {\"score\": 60, \"started\": true},"
                + " \"" + alex + "\": {\"score\": 60, \"started\": false}}");
        host = Host.start(Host.Loader.FABRIC, dir);
        assertEquals(60, VillageStandingClient.clientScore);
        assertTrue(VillageStandingClient.started);
        // -1 is the fallback for a missing rule, so 15 shows the cure rule reached the client.
        assertEquals(15, VillageStandingClient.rule("cure", -1));
        assertNotNull(VillageStandingClient.trackedJobs);
        // A started player already holding 60 is granted the hero advancement when he joins.
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("hero_of_the_folk")));
        ServerPlayer other = host.addPlayer("Alex");
        assertFalse(other.getAdvancements().isDone(VillageStanding.id("hero_of_the_folk")), "not started yet");
        // Joining records the player's name on his standing record.
        assertEquals("Alex", ReputationManager.peek(alex).lastKnownName);
    }

    @Test
    void sanitizeRepairsARecordReadFromDisk() {
        ReputationManager.PlayerData d = new ReputationManager.PlayerData();
        // The history starts with a null, then an action of 250 characters, then 16 kill entries
        // with deltas 0 to -15.
        List<ReputationHistoryEntry> history = new ArrayList<>(Arrays.asList(null, new ReputationHistoryEntry("x".repeat(250), 1, 0)));
        for (int i = 0; i < 16; i++) history.add(new ReputationHistoryEntry("Killed a villager", -i, i));
        d.history = history;
        d.villagerTrades = null;
        d.bounties = null;
        d.sanitize();
        // Dropping the null leaves 17 entries, and the first 15 are kept, as the newest come
        // first.
        assertEquals(15, d.history.size(), "nulls dropped, the newest 15 kept");
        // Actions longer than 200 characters are cut to 200.
        assertEquals(200, d.history.getFirst().action().length());
        // The old English action text is mapped to its translation key, with its delta and
        // timestamp kept.
        assertEquals(new ReputationHistoryEntry("village_standing.reason.kill_villager", 0, 0), d.history.get(1));
        assertTrue(d.villagerTrades.isEmpty() && d.bounties.isEmpty());
        // A record that has any history is taken as started, and one with none stays not started.
        assertEquals(true, d.started, "a player with history migrates as started");
        ReputationManager.PlayerData fresh = new ReputationManager.PlayerData();
        fresh.sanitize();
        assertEquals(false, fresh.started);
    }
}
