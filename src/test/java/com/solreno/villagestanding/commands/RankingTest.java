/*
 * Checks the ranking as chat from /reputation top and /reputation outlaws, as the
 * LeaderboardPayload a client request receives, and as ReputationManager.leaderboard and rankOf
 * return it. It covers three more rules: the hide setting lasts across a host restart in the same
 * directory, leaderboard requests are rate-limited, and stored scores are clamped with shared
 * ranks for ties.
 */
package com.solreno.villagestanding.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.network.LeaderboardPayload;
import com.solreno.villagestanding.reputation.ReputationManager;

import host.Host;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ranking by command and by payload, leaderboard privacy, and the outlaw list. */
class RankingTest extends HostTest {
    @BeforeEach
    void start() {
        host.addPlayer("Alex");
    }

    /** The chat lines Dev receives for a command. */
    private List<String> run(String line) {
        // Chat lines already received are skipped, so only the replies to this command are
        // returned.
        int before = host.player.chat.size();
        host.command(line);
        return host.player.chat.subList(before, host.player.chat.size()).stream().map(Component::getString).toList();
    }

    @Test
    void topRanksVisiblePlayersAndOutlawsListsTheHatedWhilePvpIsOn() {
        host.command("/reputation set Dev 60");
        host.command("/reputation set Alex -60");
        assertEquals(List.of("Top standings", "1. [Respected] Dev +60", "2. [Outlaw] Alex -60", "Your rank: #1"),
                run("/reputation top"));
        // An outlaw is listed with the bounty his killer would earn, 10 standing.
        assertEquals(List.of("Outlaws", "☠ Alex - bounty: 10 standing"), run("/reputation outlaws"));
        host.server.setPvpAllowed(false);
        // With PvP off the list is empty, which matches the rule that no bounty can be claimed
        // then.
        assertEquals(List.of("Outlaws", "No outlaws online."), run("/reputation outlaws"));
    }

    @Test
    void hidingFromTheRankingSurvivesARestart() {
        host.command("/reputation set Dev 60");
        assertEquals(List.of("You are now hidden from the ranking."), run("/reputation privacy hide"));
        host.stop();
        // The new host starts on the same directory, so Dev's hidden state can only come from
        // saved data.
        host = Host.start(Host.Loader.FABRIC, dir);
        // Dev is left out of the list, yet his own rank stays 1 because hidden players keep their
        // place.
        assertEquals(List.of("Top standings", "1. Alex 0", "Your rank: #1"), run("/reputation top"));
        host.command("/reputation privacy show");
        assertTrue(run("/reputation top").contains("1. [Respected] Dev +60"));
    }

    @Test
    void aLeaderboardRequestIsAnsweredAtMostOncePerSecond() {
        host.command("/reputation set Dev 60");
        VillageStandingClient.requestLeaderboard();
        host.tick();
        LeaderboardPayload board = VillageStandingClient.leaderboard;
        // Rows come sorted from the highest score down.
        assertEquals(List.of(new LeaderboardPayload.Row("Dev", 60), new LeaderboardPayload.Row("Alex", 0)), board.rows());
        assertEquals(1, board.yourRank());
        assertEquals(60, board.yourScore());
        VillageStandingClient.leaderboard = null;
        VillageStandingClient.requestLeaderboard();
        host.tick();
        // A second request within one second gets no payload, only the "Slow down!" overlay.
        assertNull(VillageStandingClient.leaderboard);
        assertEquals("Slow down!", host.player.overlay.getLast().getString());
        // 20 ticks is one second, so the next request is answered.
        host.tick(20);
        VillageStandingClient.requestLeaderboard();
        host.tick();
        assertNotNull(VillageStandingClient.leaderboard);
    }

    /**
     * Fields are written straight into PlayerData, so scores outside the range reach the ranking
     * unclamped.
     */
    private static void record(UUID id, String name, int score, boolean hidden) {
        ReputationManager.PlayerData d = ReputationManager.getOrCreate(id);
        d.lastKnownName = name;
        d.score = score;
        d.hideFromLeaderboard = hidden;
    }

    @Test
    void rankingClampsToTheRangeLeavesOutHiddenAndNamelessAndSharesTies() {
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        UUID c = UUID.randomUUID();
        record(a, "A", 500, false);
        record(b, "B", 100, false);
        record(c, "C", 30, false);
        record(UUID.randomUUID(), "H", 200, true);
        record(UUID.randomUUID(), "", 50, false);
        List<Map.Entry<String, Integer>> top = ReputationManager.leaderboard(3);
        // A's 500 is clamped to 100 and ties with B. The order inside a tie is not fixed, so the
        // first two entries are compared as a set.
        assertEquals(Set.of(Map.entry("A", 100), Map.entry("B", 100)), Set.copyOf(top.subList(0, 2)));
        assertEquals(Map.entry("C", 30), top.get(2));
        assertEquals(1, ReputationManager.rankOf(a));
        assertEquals(1, ReputationManager.rankOf(b), "a tie shares the rank");
        // A rank is one plus the number of players strictly above, after clamping. H (200 becomes
        // 100) ties A, so A stays 1. Above C's 30 are A, B, H and the nameless 50, so C's rank is
        // 4 + 1 = 5.
        assertEquals(5, ReputationManager.rankOf(c), "hidden and nameless players still count");
    }
}
