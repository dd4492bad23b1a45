/*
 * Runs the mod's handlers through the host's game events: a raid win, a broken bell, breeding,
 * titles in chat and the tab list, and a kill after a mob hurt a villager. acceptBounty gives the
 * player a single accepted bounty, dated today and tied to a board position in the overworld, so
 * the progress handlers have it to advance.
 */
package com.solreno.villagestanding.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.bounty.BountyState;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The handlers that the host's game events reach. */
class JoinedEventsTest extends HostTest {
    /**
     * The player's whole bounty list is replaced, so this bounty is the only one the handlers can
     * advance.
     */
    private BountyState acceptBounty(String id, BlockPos board) {
        ReputationManager.PlayerData data = ReputationManager.getOrCreate(host.player.getUUID());
        BountyState s = new BountyState(id);
        s.status = BountyState.ACCEPTED;
        s.boardX = board.getX();
        s.boardY = board.getY();
        s.boardZ = board.getZ();
        s.boardDim = "minecraft:overworld";
        data.bountyDay = StandingEvents.day(host.level());
        data.bounties = new ArrayList<>(List.of(s));
        return s;
    }

    @Test
    void winningARaidPaysHeroesWithEnoughKillsAndAdvancesRaidBounties() {
        BountyState raidBounty = acceptBounty("defend_raid", BlockPos.containing(0, 64, 0));
        Raid raid = host.level().startRaid(new BlockPos(0, 64, 0));
        for (int i = 0; i < 2; i++) {
            Pillager pillager = host.spawn(EntityTypes.PILLAGER, 3, 64, i);
            // Joining the raid before the kill makes it count as a raid kill for the player.
            raid.joinRaid(pillager);
            pillager.hurtServer(host.level(), new DamageSource(host.player), 100);
        }
        host.tick();
        // One tick later the win is paid: 15 standing, and the defend_raid bounty is complete.
        assertEquals(15, score());
        assertEquals(BountyState.COMPLETE, raidBounty.status);
    }

    @Test
    void breakingABellCostsStandingOnlyNearVillagers() {
        BlockPos lonely = new BlockPos(200, 64, 200);
        host.place(lonely, Blocks.BELL);
        host.player.gameMode.destroyBlock(lonely);
        // No villager is near (200, 64, 200), so breaking this bell is free.
        assertEquals(0, score());
        BlockPos bell = new BlockPos(5, 64, 5);
        host.place(bell, Blocks.BELL);
        // The villager is about 21 blocks from the bell at (5, 64, 5), still near enough that
        // breaking it costs 8.
        host.spawn(EntityTypes.VILLAGER, 20, 64, 20);
        host.player.gameMode.destroyBlock(bell);
        assertEquals(-8, score());
    }

    @Test
    void breedingNearTheBoardAdvancesBreedBounties() {
        BountyState pens = acceptBounty("fill_pens", new BlockPos(0, 64, 0));
        Cow cow = host.spawn(EntityTypes.COW, 4, 64, 4);
        Cow partner = host.spawn(EntityTypes.COW, 5, 64, 4);
        cow.setInLove(host.player);
        // The cows breed 4 blocks from the board, which advances the fill_pens progress to 1.
        cow.spawnChildFromBreeding(host.level(), partner);
        assertEquals(1, pens.progress);
    }

    @Test
    void titlesShowInChatAndTheTabList() {
        host.command("/reputation set Dev 60");
        host.server.getPlayerList().broadcastChatMessage(host.player, "hello");
        // The chat line is prefixed with the speaker's title.
        assertEquals("<[Respected] Dev> hello", host.player.chat.getLast().getString());
        ClientboundPlayerInfoUpdatePacket update = (ClientboundPlayerInfoUpdatePacket) host.player.connection.sent.stream()
                .filter(p -> p instanceof ClientboundPlayerInfoUpdatePacket).reduce((a, b) -> b).orElseThrow();
        assertEquals("[Respected] Dev", update.entry().displayName().getString());
    }

    @Test
    void killingAMobThatJustHurtAVillagerIsADefence() {
        Villager villager = host.spawn(EntityTypes.VILLAGER, 2, 64, 2);
        Zombie zombie = host.spawn(EntityTypes.ZOMBIE, 3, 64, 2);
        // The zombie has no target set. Only its hit on the villager makes killing it a defence
        // worth 2.
        villager.hurtServer(host.level(), new DamageSource(zombie), 2);
        zombie.hurtServer(host.level(), new DamageSource(host.player), 100);
        assertEquals(2, score());
    }
}
