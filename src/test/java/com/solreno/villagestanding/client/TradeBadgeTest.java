/*
 * Puts the player at standing 20, opens the merchant screen of a villager with one
 * wheat-for-emerald offer, and checks that the drawn frame carries the discount text and the
 * plaque sprite.
 */
package com.solreno.villagestanding.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

/** The merchant screen shows the price badge through MerchantScreenMixin. */
class TradeBadgeTest extends HostTest {
    @Test
    void aTrustedPlayerSeesTheDiscountOnTheMerchantScreen() {
        host.command("/reputation set Dev 20");
        Villager villager = host.spawn(EntityTypes.VILLAGER, 1.5, 64, 1.5);
        // Gives the villager a trade for the merchant screen to list.
        villager.getOffers().add(new MerchantOffer(new ItemCost(Items.WHEAT, 20), Optional.empty(), new ItemStack(Items.EMERALD), 12, 2, 0.05f));
        host.player.interactOn(villager, InteractionHand.MAIN_HAND);
        // One tick lets the interaction open the screen on the client.
        host.tick();
        assertInstanceOf(MerchantScreen.class, host.client.gui.screen());
        GuiGraphicsExtractor frame = host.drawScreen();
        // Standing 20 must draw as -15%; if it does not, the failure message lists every drawn
        // line.
        assertTrue(frame.drewText("-15%"), frame.lines().toString());
        assertTrue(frame.drewSprite("village_standing:hud_plaque"));
    }
}
