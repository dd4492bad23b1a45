/*
 * Checks the notices that a change in standing produces. Crossing a threshold grants advancements
 * by id, the first trade shows an intro once, and each notification mode decides between action
 * bar, chat or nothing, with a sound sent when a notice is shown. It also checks the English text
 * of a change. Sounds are counted as sound packets sent to the player's connection, and chat lines
 * are matched by substring.
 */
package com.solreno.villagestanding.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.config.VillageStandingConfig;

import java.util.Optional;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

/** Notifications and the shipped data: advancements by id and criterion, notification modes, English text for every change. */
class NotificationsTest extends HostTest {
    @Test
    void crossingAThresholdGrantsItsAdvancement() {
        // 9 is still below the threshold of the trusted friend advancement.
        host.command("/reputation set Dev 9");
        assertFalse(host.player.getAdvancements().isDone(VillageStanding.id("trusted_friend")));
        // One jump to -60 crosses both negative thresholds at once, so both advancements are
        // granted.
        host.command("/reputation set Dev -60");
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("outlaw")), "criterion achieved_outlaw");
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("under_suspicion")));
        host.command("/reputation set Dev 60");
        // Redeemed needs a hated standing earlier and a respected standing now, which the jump
        // from -60 to 60 provides.
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("redeemed")), "hated once, respected now");
        assertTrue(host.player.getAdvancements().isDone(VillageStanding.id("hero_of_the_folk")), "criterion achieved_respected");
    }

    private long sounds() {
        return host.player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket).count();
    }

    private long chatLines(String text) {
        return host.player.chat.stream().filter(c -> c.getString().contains(text)).count();
    }

    @Test
    void theFirstTradeShowsTheIntroOnceAndEachModeSpeaksItsWay() {
        Villager villager = host.spawn(EntityTypes.VILLAGER, 1.5, 64, 1.5);
        MerchantOffer offer = new MerchantOffer(new ItemCost(Items.WHEAT, 20), Optional.empty(), new ItemStack(Items.EMERALD), 12, 2, 0.05f);
        villager.getOffers().add(offer);
        // The player opens the trade first, as a trade notification goes to the trading player.
        host.player.interactOn(villager, InteractionHand.MAIN_HAND);
        villager.notifyTrade(offer);
        villager.notifyTrade(offer);
        assertEquals(1, chatLines("[Open the charter]"), "the intro is shown once");
        assertEquals("▲ +1 standing (Traded with a villager)", host.player.overlay.getLast().getString());
        // The default mode gave each of the two trades an action bar line and a sound.
        assertEquals(2, sounds());

        VillageStandingConfig.get().notificationMode = "CHAT";
        villager.notifyTrade(offer);
        // In CHAT mode the same notice is written to chat, and it still plays a sound, the third.
        assertEquals(1, chatLines("▲ +1 standing (Traded with a villager)"));
        VillageStandingConfig.get().notificationMode = "NONE";
        int overlays = host.player.overlay.size();
        host.command("/reputation add Dev 5");
        // In NONE mode no overlay line is added.
        assertEquals(overlays, host.player.overlay.size());
        // The single chat match is the earlier CHAT-mode line, so NONE wrote nothing to chat.
        assertEquals(1, chatLines("standing ("), "nothing said in NONE mode");
        assertEquals(3, sounds(), "and nothing heard");

        VillageStandingConfig.get().notificationMode = "ACTION_BAR";
        // Trades and the add left Dev below 20, so setting 20 is a rank-up, which makes nearby
        // villagers look at him.
        host.command("/reputation set Dev 20");
        assertTrue(villager.getBrain().getMemory(MemoryModuleType.LOOK_TARGET).isPresent(), "villagers celebrate a rank-up");
    }

    @Test
    void aStandingChangeReadsAsEnglish() {
        host.command("/reputation add Dev 5");
        assertEquals("▲ +5 standing (Admin change)", host.player.overlay.getLast().getString());
        // The admin who ran the command gets a chat line with the change and the new total.
        assertEquals("Changed Dev by 5 (now +5).", host.player.chat.getLast().getString());
    }
}
