/*
 * Places a bounty board and opens its screen by using it. It then checks the screen's handlers:
 * accepting a bounty updates the server state, the open screen's data and the client tracker. The
 * same screen instance stays open until the player moves out of reach.
 */
package com.solreno.villagestanding.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.bounty.BountyState;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.reputation.ReputationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityTypes;

import org.junit.jupiter.api.Test;

/** The bounty board screen and its board and tracker handlers: accepting, refresh in place, closing out of reach. */
class BountyBoardScreenTest extends HostTest {
    @Test
    void acceptingABountyRefreshesTheOpenBoardAndLeavingClosesIt() {
        BlockPos board = new BlockPos(2, 64, 2);
        host.place(board, BuiltInRegistries.BLOCK.getValue(VillageStanding.BOUNTY_BOARD_ID));
        host.spawn(EntityTypes.VILLAGER, 6, 64, 6);
        host.player.gameMode.useItemOn(board);
        host.tick();
        BountyBoardScreen screen = assertInstanceOf(BountyBoardScreen.class, host.client.gui.screen());

        // Accept applies to the first bounty entry, which is then read back from the server-side
        // ReputationManager.
        host.press("Accept");
        BountyState first = ReputationManager.getOrCreate(host.player.getUUID()).bounties.get(0);
        assertEquals(BountyState.ACCEPTED, first.status);
        // The board is refreshed in place: the same screen object now shows ACCEPTED.
        assertSame(screen, host.client.gui.screen());
        assertEquals(BountyState.ACCEPTED, screen.data().entries().get(0).status());
        // The tracker lists the accepted job first.
        assertEquals(first.id, VillageStandingClient.trackedJobs.get(0).id());

        // The board's centre is at x 2.5: 7.5 blocks away keeps it open, 8.5 closes it.
        host.player.setPos(10, 64, 2.5);
        // The reach check runs on the tick, so each move is followed by one.
        host.tick();
        assertSame(screen, host.client.gui.screen());
        host.player.setPos(11, 64, 2.5);
        host.tick();
        assertNull(host.client.gui.screen());
    }
}
