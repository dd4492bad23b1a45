/*
 * Checks that villagers react to a nearby player's standing by themselves as the world ticks, with
 * no click needed. A hero is greeted once and sometimes given a gift. An untrusted player makes
 * villagers shake their heads and back away, and a hated one makes them ring a nearby bell. The
 * tests advance time with host ticks (20 per second) and read the player's overlay messages and
 * the level's played sounds.
 */
package com.solreno.villagestanding.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Villagers near a player react to his standing on their own, every second at most. */
class VillagerReactionsTest extends HostTest {
    Villager villager;

    @BeforeEach
    void start() {
        villager = host.spawn(EntityTypes.VILLAGER, 3, 64, 0);
    }

    /**
     * Counts the overlay messages whose text equals the given string exactly, so repeats of the
     * same line are caught.
     */
    private long overlays(String text) {
        return host.player.overlay.stream().filter(c -> c.getString().equals(text)).count();
    }

    @Test
    void aHeroIsGreetedOnceAndNowAndThenTossedAGift() {
        host.command("/reputation set Dev 90");
        ReputationManager.getOrCreate(host.player.getUUID()).started = true; // only started players are talked to
        // One second of ticks is enough for the first reaction and its greeting.
        host.tick(20);
        assertEquals(1, overlays("Welcome back, Dev, hero of the village!"));
        // The gift is a one-in-four roll per reaction (every 4 to 8 s): wait for it, within bounds.
        List<ItemEntity> gifts = List.of();
        // Waits at most 6000 ticks (300 s) in one-second steps and stops as soon as any item
        // entity exists in the level.
        for (int i = 0; i < 6000 && gifts.isEmpty(); i += 20) {
            host.tick(20);
            gifts = host.level().getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
        }
        // Exactly one gift must appear, because the loop stops at the first one.
        assertEquals(1, gifts.size());
        assertTrue(gifts.getFirst().getItem().is(Items.APPLE), "an unemployed villager's gift");
        assertEquals(1, overlays("A villager tossed you a gift!"));
        // The greeting is still counted once after the long wait, so the greeting cooldown spans
        // every later reaction in the loop.
        assertEquals(1, overlays("Welcome back, Dev, hero of the village!"), "greetingCooldownMinutes");
    }

    @Test
    void villagersShunAnUntrustedPlayerAndRingTheBellOnAHatedOne() {
        // The bell sits 7 blocks beyond the villager, so ringing it needs a bell search that
        // reaches past the villager itself.
        host.place(new BlockPos(10, 64, 0), Blocks.BELL);
        // At -20 the villagers show distrust but do not raise an alarm.
        host.command("/reputation set Dev -20");
        host.tick(20);
        assertTrue(villager.getUnhappyCounter() > 0, "a head shake");
        assertTrue(villager.getBrain().getMemory(MemoryModuleType.WALK_TARGET).isPresent(), "backs away");
        // No bell sound is played at the untrusted level.
        assertFalse(host.level().sounds.contains(SoundEvents.BELL_BLOCK));
        host.command("/reputation set Dev -60");
        // 160 ticks is 8 s, the longest gap between reactions, so one more reaction happens at the
        // hated level.
        host.tick(160); // the next reaction waits 4 to 8 s
        assertTrue(host.level().sounds.contains(SoundEvents.BELL_BLOCK));
        assertEquals(1, overlays("The villagers ring the alarm bell!"));
    }
}
