/*
 * Plays the bounty board end to end in a host world. Each test places a board and a villager,
 * seeds or lets the board roll the player's pool, and opens it by using the block. It then drives
 * the board by pressing screen buttons or sending action payloads directly. Server state is read
 * from the player's ReputationManager data, while what the client sees comes from the open
 * BountyBoardScreen's payload.
 */
package com.solreno.villagestanding.bounty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.client.screen.BountyBoardScreen;
import com.solreno.villagestanding.events.StandingEvents;
import com.solreno.villagestanding.network.BountyActionPayload;
import com.solreno.villagestanding.network.BountyBoardPayload;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bounty board block, its actions, refreshes, penance, full-board bonus, tracker and kill/trade progress. */
class BountyBoardTest extends HostTest {
    BlockPos board = new BlockPos(3, 64, 0);
    Villager villager;

    @BeforeEach
    void start() {
        host.place(board, BuiltInRegistries.BLOCK.getValue(VillageStanding.BOUNTY_BOARD_ID));
        // A villager within reach lets this board open; the lonely board in the first test, far
        // from any villager, is refused.
        villager = host.spawn(EntityTypes.VILLAGER, 10, 64, 10);
    }

    /**
     * Creates the record when missing, so tests can seed fields before the board has ever been
     * opened.
     */
    private ReputationManager.PlayerData data() {
        return ReputationManager.getOrCreate(host.player.getUUID());
    }

    private int emeralds() {
        return host.player.getInventory().countItem(Items.EMERALD);
    }

    /** Today's pool, set as the board would have rolled it; the statuses come in pairs after the ids. */
    private void pool(Object... idsAndStatuses) {
        // Stamping today's day makes opening see a pool already rolled for today and keep the
        // seeded one.
        data().bountyDay = StandingEvents.day(host.level());
        data().bounties = new ArrayList<>();
        for (int i = 0; i < idsAndStatuses.length; i += 2) {
            BountyState s = new BountyState((String) idsAndStatuses[i]);
            s.status = (Integer) idsAndStatuses[i + 1];
            // Each bounty records the board it was taken at, which the kill test relies on to
            // count only kills near that board.
            s.boardX = board.getX();
            s.boardY = board.getY();
            s.boardZ = board.getZ();
            s.boardDim = "minecraft:overworld";
            data().bounties.add(s);
        }
    }

    private BountyBoardPayload open() {
        // The screen needs a tick to reach the client; assertInstanceOf fails the test if anything
        // but the board screen is shown.
        host.player.gameMode.useItemOn(board);
        host.tick();
        return assertInstanceOf(BountyBoardScreen.class, host.client.gui.screen()).data();
    }

    private BountyBoardPayload shown() {
        return ((BountyBoardScreen) host.client.gui.screen()).data();
    }

    private void act(int slot, int action) {
        // Sends the payload as the client would without going through a button, so server-side
        // refusals can be tested directly.
        VillageStandingClient.send(new BountyActionPayload(board, slot, action));
        host.tick();
    }

    private ItemStack bread(int count) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:bread")), count);
    }

    /**
     * The newest action-bar message, where the board reports refusals and completions.
     */
    private String lastOverlay() {
        return host.player.overlay.getLast().getString();
    }

    @Test
    void usingTheBoardNearAVillagerOpensTodaysOffers() {
        BlockPos lonely = new BlockPos(300, 64, 300);
        host.place(lonely, BuiltInRegistries.BLOCK.getValue(VillageStanding.BOUNTY_BOARD_ID));
        host.player.gameMode.useItemOn(lonely);
        host.tick();
        assertEquals("There is no village near this board.", lastOverlay());
        assertNull(host.client.gui.screen());

        BountyBoardPayload shown = open();
        // A fresh roll offers three bounties, in the same order as stored on the server, all
        // offered, plus a weekly contract.
        assertEquals(3, shown.entries().size());
        assertEquals(data().bounties.stream().map(s -> s.id).toList(), shown.entries().stream().map(BountyBoardPayload.Entry::id).toList());
        assertTrue(shown.entries().stream().allMatch(e -> e.status() == BountyState.OFFERED));
        assertNotNull(shown.weekly());
    }

    @Test
    void theButtonsAcceptHandInClaimAndSwapOnceADay() {
        // Slot 0 can be accepted and handed in, slot 1 is ready to claim, and slot 2 is left for
        // the swap.
        pool("deliver_bread", BountyState.OFFERED, "night_watch", BountyState.COMPLETE, "busy_market", BountyState.OFFERED);
        open();
        host.press("Accept");
        // Waiting four ticks between presses keeps the next action from being refused as too soon.
        host.tick(4);
        host.player.getInventory().setItem(5, bread(16));
        host.press("Hand in");
        host.tick(4);
        // Handing in takes all 16 bread, pays 2 emeralds and adds 3 standing.
        assertEquals(0, host.player.getInventory().countItem(bread(1).getItem()));
        assertEquals(BountyState.CLAIMED, data().bounties.get(0).status);
        assertEquals(2, emeralds());
        assertEquals(3, score());

        host.press("Claim");
        host.tick(4);
        // Claiming night_watch adds 3 emeralds and 4 standing, bringing the totals to 5 and 7.
        assertEquals(5, emeralds());
        assertEquals(7, score());

        assertTrue(shown().canSwap());
        // The swap button is found by its tooltip text starting with "Swap" and pressed directly.
        host.buttons().stream().filter(b -> b.getTooltip() != null && b.getTooltip().message().getString().startsWith("Swap"))
                .findFirst().orElseThrow().onPress();
        host.tick();
        String swapped = data().bounties.get(2).id;
        assertFalse(List.of("deliver_bread", "night_watch", "busy_market").contains(swapped));
        assertFalse(shown().canSwap());
        host.tick(4);
        // A second swap the same day, sent straight as a payload, leaves slot 2 unchanged.
        act(2, BountyActionPayload.SWAP);
        assertEquals(swapped, data().bounties.get(2).id, "one swap a day");
    }

    @Test
    void aRewardThatOnlyPartlyFitsDropsTheRestAtThePlayer() {
        pool("night_watch", BountyState.COMPLETE);
        // With slots 0 to 35 full and slot 0 at 63 emeralds, only one of the three reward emeralds
        // fits; the other two land as item entities.
        for (int i = 0; i < 36; i++) host.player.getInventory().setItem(i, new ItemStack(Items.EMERALD, i == 0 ? 63 : 64));
        open();
        host.press("Claim");
        host.tick(4);
        assertEquals(36 * 64, emeralds());
        assertEquals(2, host.level().getAllEntities().stream().filter(e -> e instanceof ItemEntity)
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum(), "two of the three emeralds did not fit");
    }

    @Test
    void clearingTheWholeBoardOnConsecutiveDaysRaisesTheBonus() {
        // Three complete bounties and a streak of 3 ending yesterday: clearing the whole board
        // today extends the streak to 4.
        pool("night_watch", BountyState.COMPLETE, "clear_monsters", BountyState.COMPLETE, "busy_market", BountyState.COMPLETE);
        data().fullBoardDay = StandingEvents.day(host.level()) - 1;
        data().fullBoardStreak = 3;
        open();
        for (int i = 0; i < 3; i++) {
            host.press("Claim");
            host.tick(4);
        }
        // Rewards of 4, 4 and 3 plus a bonus of 5 for the 4-day streak give a standing of 16.
        assertEquals(4 + 4 + 3 + 5, score(), "three rewards and the bonus of a 4-day streak");
        assertEquals(4, data().fullBoardStreak);
        assertTrue(shown().bonusToday());
        assertEquals(4, shown().streak());
    }

    @Test
    void aNewDayBringsNewOffersAndANewWeekANewContractWhileTheTrackerFollows() {
        // Opening rolls a fresh pool; slot 0 is accepted, and pressing the weekly slot accepts the
        // contract, so both appear on the client tracker.
        open();
        host.press("Accept");
        host.tick(4);
        act(BountyActionPayload.WEEKLY_SLOT, BountyActionPayload.PRESS);
        assertEquals(List.of(data().bounties.get(0).id, data().weekly.id),
                VillageStandingClient.trackedJobs.stream().map(j -> j.id()).toList());

        // The tracker notes the day on its first check (every 20 ticks) and re-syncs on a change.
        host.tick(20);
        // Game time 24000 is day 1, so the daily bounties roll over, while the weekly taken in
        // week 0 stays accepted.
        host.level().setGameTime(24000);
        host.tick(20);
        assertEquals(List.of(data().weekly.id), VillageStandingClient.trackedJobs.stream().map(j -> j.id()).toList(),
                "yesterday's bounties leave the tracker");
        assertTrue(open().entries().stream().allMatch(e -> e.status() == BountyState.OFFERED));
        assertEquals(1, data().bountyDay);
        assertEquals(BountyState.ACCEPTED, shown().weekly().status());

        // 7 * 24000 starts week 1, so the weekly index moves to 1 and a new contract is offered.
        host.level().setGameTime(7 * 24000);
        assertEquals(BountyState.OFFERED, open().weekly().status());
        assertEquals(1, data().weeklyIndex);
    }

    @Test
    void becomingHatedStartsAPenanceChainThatEndsOnceStandingIsRestored() {
        // Dropping to -60 makes the player hated, which starts the penance chain and announces it
        // in chat.
        host.command("/reputation set Dev -60");
        assertTrue(host.player.chat.stream().anyMatch(m -> m.getString().startsWith("The villagers offer you penance.")));
        assertEquals("penance_offering", open().penance().id());
        host.player.getInventory().setItem(5, bread(16));
        host.press("Hand in");
        host.tick(4);
        // Handing in the offering raises -60 to -48 and moves the chain to step 1, the watch.
        assertEquals(-48, score());
        assertEquals(1, data().penanceStep);
        assertEquals("penance_watch", shown().penance().id());

        // From -5 the watch's reward would pass 0, which shows the cap; a step of -1 marks the
        // chain as finished.
        host.command("/reputation set Dev -5");
        data().penance.status = BountyState.COMPLETE; // as if the monsters were killed
        act(BountyActionPayload.PENANCE_SLOT, BountyActionPayload.PRESS);
        assertEquals(0, score(), "penance never lifts standing past 0");
        assertEquals(-1, data().penanceStep);
        assertEquals("Penance done. The village forgives you.", lastOverlay());
    }

    @Test
    void actionsTooSoonOrTooFarFromTheBoardAreRefused() {
        open();
        // Two presses one tick apart: the second is refused as too soon, and slot 1 stays offered.
        act(0, BountyActionPayload.PRESS);
        act(1, BountyActionPayload.PRESS);
        assertEquals("Slow down!", lastOverlay());
        assertEquals(BountyState.OFFERED, data().bounties.get(1).status);
        host.tick(4);
        // At x 12.5 the player is about nine and a half blocks from the board at x 3, which the
        // server refuses.
        host.player.setPos(12.5, 64, 0.5);
        act(1, BountyActionPayload.PRESS);
        assertEquals("You are too far away.", lastOverlay());
        assertEquals(BountyState.OFFERED, data().bounties.get(1).status);
    }

    /**
     * Spawns the mob and deals 100 damage credited to the player, so the death counts as the
     * player's kill.
     */
    private void kill(EntityType<? extends LivingEntity> type, double x, double z) {
        LivingEntity mob = host.spawn(type, x, 64, z);
        mob.hurtServer(host.level(), new DamageSource(host.player), 100);
    }

    @Test
    void killsNearTheBoardAndTradesAdvanceTheirBounties() {
        // All three bounties are accepted, so each one listens for its own events.
        pool("clear_monsters", BountyState.ACCEPTED, "night_watch", BountyState.ACCEPTED, "busy_market", BountyState.ACCEPTED);
        BountyState monsters = data().bounties.get(0), night = data().bounties.get(1), market = data().bounties.get(2);
        // Day time 1000 is daytime: the near zombie advances clear_monsters, the far one at (200,
        // 200) does not, and night_watch ignores both.
        host.level().setDayTime(1000);
        kill(EntityTypes.ZOMBIE, 6, 3);
        kill(EntityTypes.ZOMBIE, 200, 200);
        assertEquals(1, monsters.progress, "only kills near the board count");
        assertEquals(0, night.progress, "not at day");
        // At 14000 it is night: both near kills bring clear_monsters to 3, but only the zombie
        // advances night_watch.
        host.level().setDayTime(14000);
        kill(EntityTypes.ZOMBIE, 6, 3);
        kill(EntityTypes.CREEPER, 6, 3);
        assertEquals(3, monsters.progress);
        assertEquals(1, night.progress, "zombies only");

        // A trade for 20 wheat; notifyTrade after the player opens the villager's trading records
        // one completed trade against busy_market.
        MerchantOffer offer = new MerchantOffer(new ItemCost(Items.WHEAT, 20), Optional.empty(), new ItemStack(Items.EMERALD), 12, 2, 0.05f);
        villager.getOffers().add(offer);
        host.player.interactOn(villager, InteractionHand.MAIN_HAND);
        villager.notifyTrade(offer);
        assertEquals(1, market.progress);
    }
}
