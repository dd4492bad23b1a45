/*
 * These tests put one bell and one villager into a host world, then change fields on the shared
 * VillageStandingConfig and tick the host. Each config change must come before the ticks that are
 * meant to see it. The village is keyed by its dimension and bell position, which is why the visit
 * lookup spells out the bell's coordinates.
 */
package com.solreno.villagestanding.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Visit time sampling, an election settled at the end of its term, the leader's discount and crown, outlaw raids. */
class VillageLifeTest extends HostTest {
    VillageStandingConfig c;
    BlockPos bell = new BlockPos(2, 64, 2);
    /**
     * The villager spawns four blocks from the bell on both horizontal axes. The election test
     * hangs a trade offer on it to read the leader's price.
     */
    Villager villager;

    @BeforeEach
    void start() {
        c = VillageStandingConfig.get();
        host.place(bell, Blocks.BELL);
        villager = host.spawn(EntityTypes.VILLAGER, 6, 64, 6);
    }

    @Test
    void standingNearABellWithAVillagerSeatsTheVillageAndCreditsTime() {
        c.villageTimeSampleSeconds = 1; // a sample every 20 ticks
        // At one sample every 20 ticks, twenty ticks give exactly one sample, so the visit should
        // hold one second.
        host.tick(20);
        assertEquals(1, VillageManager.villageCount());
        // The visit map is keyed by the dimension id and the bell coordinates, joined with a bar.
        VillageRules.Visit visit = ReputationManager.peek(host.player.getUUID()).villages.get("minecraft:overworld|2,64,2");
        assertEquals(1, visit.seconds);
    }

    @Test
    void theTermEndElectsTheVotedPlayerWhoLeadsUntilHated() {
        c.voteMinMinutesNearVillage = 0;
        // A score of 60 puts the player in the Respected tier, which shows in the chat prefix
        // checked below.
        host.command("/reputation set Dev 60");
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.PAPER));
        // Using paper on the bell opens the village screen, and the Vote button there is pressed
        // once the tick has delivered it.
        host.player.gameMode.useItemOn(bell);
        host.tick();
        host.press("Vote");

        // The term ends with the day electionTermDays; the once-a-minute tick counts the ballot.
        host.level().setGameTime(c.electionTermDays * 24000L);
        // Twelve hundred ticks are one minute at 20 ticks a second, enough for the once-a-minute
        // check to run after the term ends.
        host.tick(1200);
        assertTrue(VillageManager.isLeader(host.player.getUUID()));
        assertTrue(host.player.overlay.stream().anyMatch(m -> m.getString().equals("You were elected village leader!")));

        host.server.getPlayerList().broadcastChatMessage(host.player, "hi");
        assertEquals("<♔ [Respected] Dev> hi", host.player.chat.getLast().getString());
        MerchantOffer offer = new MerchantOffer(new ItemCost(Items.WHEAT, 20), Optional.empty(), new ItemStack(Items.EMERALD), 12, 2, 0.05f);
        villager.getOffers().add(offer);
        host.player.interactOn(villager, InteractionHand.MAIN_HAND);
        // The expected -8 is 40 percent of 20 wheat, that is, the Respected and leader discounts
        // added together.
        assertEquals(-8, offer.getSpecialPriceDiff(), "30% respected + 10% leader off 20 wheat");

        host.command("/reputation set Dev -60");
        // After the score drops to -60, another minute of ticks lets the once-a-minute check
        // remove the leader.
        host.tick(1200);
        assertFalse(VillageManager.isLeader(host.player.getUUID()));
    }

    @Test
    void anOutlawInAVillageDrawsItsGolemsUntilHeLeaves() {
        c.outlawRaids = true;
        c.golemHostility = false; // only the raid call may set the golems' targets
        // Two golems stand close to the bell and a third at 20,64,20. With at most two golems
        // drawn per village, the third is expected to stay without a target.
        List<IronGolem> golems = List.of(host.spawn(EntityTypes.IRON_GOLEM, 3, 64, 3),
                host.spawn(EntityTypes.IRON_GOLEM, 4, 64, 4), host.spawn(EntityTypes.IRON_GOLEM, 20, 64, 20));
        host.command("/reputation set Dev -60");
        host.tick(40);
        assertSame(host.player, golems.get(0).getTarget());
        assertSame(host.player, golems.get(1).getTarget());
        assertNull(golems.get(2).getTarget(), "raidGolemsPerVillage is 2");

        // Moving 500 blocks away on both horizontal axes takes the player out of the village, and
        // the next 40 ticks should clear both targets.
        host.player.setPos(500, 64, 500);
        host.tick(40);
        assertNull(golems.get(0).getTarget());
        assertNull(golems.get(1).getTarget());
    }
}
