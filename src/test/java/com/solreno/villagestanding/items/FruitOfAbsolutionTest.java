/*
 * Checks that eating the fruit of absolution lifts a negative standing to zero and records the
 * change in the history. A positive standing is left as it is, but the fruit is eaten and used up
 * all the same. score() comes from HostTest and reads Dev's current standing.
 */
package com.solreno.villagestanding.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;
import com.solreno.villagestanding.reputation.ReputationManager;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Eating the fruit of absolution wipes a negative standing. */
class FruitOfAbsolutionTest extends HostTest {
    @Test
    void eatingTheFruitRestoresANegativeStandingOnly() {
        // Two fruits, so the count shows one fruit used up on each eat.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(VillageStanding.fruitOfAbsolution.get(), 2));
        host.command("/reputation set Dev -40");
        host.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(0, score());
        // The first history entry is the newest one, which here is the fruit's change.
        ReputationHistoryEntry last = ReputationManager.getHistory(host.player.getUUID()).getFirst();
        assertEquals("village_standing.reason.fruit", last.action());
        // The recorded delta is the amount lifted: from -40 to 0 is +40.
        assertEquals(40, last.delta());
        assertEquals(1, host.player.getMainHandItem().getCount());

        host.command("/reputation set Dev 5");
        host.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        // A positive score of 5 is not changed by the fruit.
        assertEquals(5, score());
        assertEquals(0, host.player.getMainHandItem().getCount(), "eaten all the same");
    }
}
