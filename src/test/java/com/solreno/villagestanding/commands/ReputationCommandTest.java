/*
 * Checks what /reputation prints and changes: the summary, the history, age formatting, the
 * charter screen, and the admin set, add, reset and reroll forms with their range checks.
 * host.command runs as Dev, who may use every form. run(alex, …) runs as Alex, for whom the
 * guarded forms fail to parse and reply with an "Incorrect argument" line instead.
 */
package com.solreno.villagestanding.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.client.screen.ReputationStatusScreen;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The player and admin forms of /reputation. */
class ReputationCommandTest extends HostTest {
    ServerPlayer alex;

    @BeforeEach
    void start() {
        alex = host.addPlayer("Alex");
    }

    /** The chat lines a command run as the player adds. */
    private List<String> run(ServerPlayer player, String line) {
        int before = player.chat.size();
        // The command runs with the given player's own source and permissions. The host then ticks
        // once before the new chat lines are read.
        host.server.getCommands().performPrefixedCommand(CommandSourceStack.of(player), line);
        host.tick();
        return player.chat.subList(before, player.chat.size()).stream().map(Component::getString).toList();
    }

    private int score(ServerPlayer player) {
        return ReputationManager.getReputation(player.getUUID());
    }

    @Test
    void summaryShowsScoreTitleAndTierAndOthersNeedOpLevel() {
        host.command("/reputation set Dev 60");
        // At 60 the summary shows the Respected rank with that rank's perk line.
        assertEquals(List.of("Standing of [Respected] Dev", "Score: +60", "Rank: Respected",
                "Villagers honor you with their best prices."), run(host.player, "/reputation"));
        host.command("/reputation set Dev 90");
        // At 90 the last line becomes the top rank's perk line.
        assertEquals("A hero of the village: the best prices, gifts and golem help.",
                run(host.player, "/reputation check").getLast());
        assertEquals("Standing of Alex", run(host.player, "/reputation check Alex").getFirst());
        List<String> refused = run(alex, "/reputation check Dev");
        assertEquals(1, refused.size());
        // For Alex the form with a player argument does not parse, so the only reply is the parse
        // error.
        assertTrue(refused.getFirst().startsWith("Incorrect argument"), refused.getFirst());
    }

    @Test
    void historyListsTheNewestFifteenWithTheirAge() {
        // Deltas +1, -2, +3 ... -16 keep the score in range and tell the entries apart.
        for (int i = 1; i <= 16; i++) host.command("/reputation add Dev " + (i % 2 == 1 ? i : -i));
        List<String> lines = run(host.player, "/reputation history");
        // The header plus the 15 newest entries; the oldest of the 16, +1, is dropped.
        assertEquals(16, lines.size());
        assertEquals("Standing history of Dev", lines.getFirst());
        // Newest first: -16 was added last, so the last line shown is -2, the second one added.
        assertEquals("-16 Admin change just now", lines.get(1));
        assertEquals("-2 Admin change just now", lines.getLast());
        assertEquals(List.of("Standing history of Alex", "Nothing here yet."), run(host.player, "/reputation history Alex"));
    }

    @Test
    void ageReadsAsNowMinutesHoursOrDays() {
        // Ages are in milliseconds. Anything under 60000, even a negative value, reads as "just
        // now".
        assertEquals("just now", ReputationCommand.age(-5_000).getString());
        assertEquals("just now", ReputationCommand.age(59_999).getString());
        // Minutes round down: 119000 ms is 1.98 minutes, printed as 1.
        assertEquals("1 min ago", ReputationCommand.age(119_000).getString());
        assertEquals("59 min ago", ReputationCommand.age(3_599_999).getString());
        assertEquals("1 h ago", ReputationCommand.age(3_600_000).getString());
        // 90000000 ms is 25 hours, which reads as 1 day rather than 25 h.
        assertEquals("1 d ago", ReputationCommand.age(90_000_000).getString());
    }

    @Test
    void charterOpensTheStatusScreen() {
        host.command("/reputation charter");
        // The command opens ReputationStatusScreen on the host's client.
        assertInstanceOf(ReputationStatusScreen.class, host.client.gui.screen());
    }

    @Test
    void adminCommandsChangeStandingsInRangeAndOnlyForOperators() {
        // @a selects both online players, so Dev and Alex each go to 30.
        host.command("/reputation admin set @a 30");
        assertEquals(30, score(host.player));
        assertEquals(30, score(alex));
        host.command("/reputation add Dev 5");
        assertEquals(35, score(host.player));
        // The ±1000 argument range rejects 1001 and -1001 before either command runs, so Dev stays
        // at 35.
        assertTrue(run(host.player, "/reputation set Dev 1001").getFirst().startsWith("Integer must not be more than 1000"));
        assertTrue(run(host.player, "/reputation admin add Dev -1001").getFirst().startsWith("Integer must not be less than -1000"));
        assertEquals(35, score(host.player));
        host.command("/reputation admin reset Dev");
        assertEquals(0, score(host.player));
        assertEquals(List.of("Rerolled the bounties of Dev."), run(host.player, "/reputation admin bounties reroll Dev"));
        // A reroll is counted in bountyReroll, which goes from 0 to 1.
        assertEquals(1, ReputationManager.peek(host.player.getUUID()).bountyReroll);
        for (String line : List.of("/reputation admin set Alex 5", "/reputation set Alex 5", "/reputation reload")) {
            assertTrue(run(alex, line).getFirst().startsWith("Incorrect argument"), line);
        }
        // Alex's refused commands changed nothing; he keeps the 30 from the @a set.
        assertEquals(30, score(alex));
    }
}
