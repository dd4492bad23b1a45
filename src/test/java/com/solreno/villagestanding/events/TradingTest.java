/*
 * Checks the trade path of a villager against a player's standing: a hated player is turned away
 * with a message, and a respected one gets a lower price and earns standing for each completed
 * trade. Each test spawns a fresh villager holding the same wheat-for-emerald offer and sets Dev's
 * score with the reputation command before interacting.
 */
package com.solreno.villagestanding.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Trading runs through VillagerMixin: refusal, prices by tier, trade reward. */
class TradingTest extends HostTest {
    Villager villager;
    /**
     * 20 wheat buys one emerald, with 12 uses, 2 experience and a 0.05 price multiplier; the
     * discount test reads its special price diff back from this object.
     */
    MerchantOffer offer = new MerchantOffer(new ItemCost(Items.WHEAT, 20), Optional.empty(), new ItemStack(Items.EMERALD), 12, 2, 0.05f);

    @BeforeEach
    void start() {
        villager = host.spawn(EntityTypes.VILLAGER, 1.5, 64, 1.5);
        // The offer is added before any interaction so the villager has something to trade when
        // the player opens it.
        villager.getOffers().add(offer);
    }

    @Test
    void aHatedPlayerIsRefused() {
        // A score of -60 puts Dev in the hated tier.
        host.command("/reputation set Dev -60");
        // CONSUME means the click was taken but no trade screen opened, which the null trading
        // player on the next line confirms.
        assertEquals(InteractionResult.CONSUME, host.player.interactOn(villager, InteractionHand.MAIN_HAND));
        assertNull(villager.getTradingPlayer());
        assertEquals("This villager refuses to trade with you.", host.player.overlay.getLast().getString());
    }

    @Test
    void aRespectedPlayerGetsTheDiscountAndTradesPayStanding() {
        // A score of 60 is the respected tier, which opens trading and earns the discount.
        host.command("/reputation set Dev 60");
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(villager, InteractionHand.MAIN_HAND));
        assertSame(host.player, villager.getTradingPlayer());
        // The discount is 30% of the 20-wheat base price: 20 × 0.3 = 6, so the price diff is -6.
        assertEquals(-6, offer.getSpecialPriceDiff(), "30% off 20 wheat");
        villager.notifyTrade(offer);
        // One completed trade pays one point of standing: 60 becomes 61.
        assertEquals(61, ReputationManager.getReputation(host.player.getUUID()));
    }
}
