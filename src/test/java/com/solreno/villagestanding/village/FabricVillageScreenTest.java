/*
 * These tests run the shared vote-and-hire flow on the HostTest host and check that the village
 * command opens the screen only once a bell and a villager are nearby.
 */
package com.solreno.villagestanding.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.client.screen.VillageScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class FabricVillageScreenTest extends HostTest {
    @Test
    void aVoteAndAGuardHireTravelFromTheScreenAndBack() {
        VillageScreenFlow.voteAndHire(host);
    }

    @Test
    void theVillageCommandOpensTheScreenOnlyNearABell() {
        host.command("/reputation village");
        assertEquals("No village bell nearby.", host.player.overlay.getLast().getString());

        // The bell and the villager are placed only after the first command, so that command is
        // refused for the lack of a bell.
        host.place(new BlockPos(2, 64, 2), Blocks.BELL);
        host.spawn(EntityTypes.VILLAGER, 6, 64, 6);
        host.command("/reputation village");
        host.tick();
        assertInstanceOf(VillageScreen.class, host.client.gui.screen());
    }
}
