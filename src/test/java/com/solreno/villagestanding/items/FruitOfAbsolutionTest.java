package com.solreno.villagestanding.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;
import com.solreno.villagestanding.reputation.ReputationManager;

import host.Host;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J27: eating the fruit of absolution wipes a negative standing. */
class FruitOfAbsolutionTest {
    @TempDir
    Path dir;

    @Test
    void eatingTheFruitRestoresANegativeStandingOnly() {
        Host host = Host.start(Host.Loader.FABRIC, dir);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(VillageStanding.fruitOfAbsolution.get(), 2));
        host.command("/reputation set Dev -40");
        host.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(0, ReputationManager.getReputation(host.player.getUUID()));
        ReputationHistoryEntry last = ReputationManager.getHistory(host.player.getUUID()).getFirst();
        assertEquals("village_standing.reason.fruit", last.action());
        assertEquals(40, last.delta());
        assertEquals(1, host.player.getMainHandItem().getCount());

        host.command("/reputation set Dev 5");
        host.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(5, ReputationManager.getReputation(host.player.getUUID()));
        assertEquals(0, host.player.getMainHandItem().getCount(), "eaten all the same");
        host.stop();
    }
}
