/*
 * Checks that curing a zombie villager rewards the curer and completes an accepted cure bounty,
 * and that ringing a bell pays only during a raid, once per cooldown.
 */
package com.solreno.villagestanding.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.bounty.BountyState;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A cure through CuredZombieVillagerTriggerMixin, a bell rung in a raid through BellBlockMixin. */
class CureAndBellTest extends HostTest {
    @Test
    void curingAZombieVillagerRewardsAndAdvancesTheCureBounty() {
        ReputationManager.PlayerData data = ReputationManager.getOrCreate(host.player.getUUID());
        BountyState cure = new BountyState("cure_villager");
        cure.status = BountyState.ACCEPTED;
        // The bounty list is stamped with today's day number from StandingEvents.day.
        data.bountyDay = StandingEvents.day(host.level());
        data.bounties = new ArrayList<>(List.of(cure));

        // The conversion takes 2 ticks, so after 3 ticks it has finished.
        host.spawn(EntityTypes.ZOMBIE_VILLAGER, 3, 64, 3).startConverting(host.player.getUUID(), 2);
        host.tick(3);
        // 15 is the cure reward.
        assertEquals(15, score());
        assertEquals(BountyState.COMPLETE, cure.status);
    }

    @Test
    void ringingABellDuringARaidRewardsOncePerCooldown() {
        BlockPos bell = new BlockPos(3, 64, 3);
        host.place(bell, Blocks.BELL);
        host.player.gameMode.useItemOn(bell);
        assertEquals(0, score(), "no raid, no reward");
        // The raid starts at the bell's own position.
        host.level().startRaid(bell);
        host.player.gameMode.useItemOn(bell);
        assertEquals(2, score());
        host.player.gameMode.useItemOn(bell);
        // A third ring inside the cooldown adds nothing.
        assertEquals(2, score(), "the bell-raid cooldown holds");
    }
}
