/*
 * The flow sets up a bell, a villager and a Respected player who holds paper and 20 emeralds, then
 * opens the village screen by using the paper on the bell. It presses Vote and then the button
 * labelled with the guard cost, and it checks the screen data, the emeralds left and the golems
 * near the bell. The caller passes the host in, so each loader test supplies its own.
 */
package com.solreno.villagestanding.village;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.solreno.villagestanding.client.screen.VillageScreen;
import com.solreno.villagestanding.config.VillageStandingConfig;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** A vote and a guard hire from the village screen on either loader, answered by the server. */
final class VillageScreenFlow {
    private VillageScreenFlow() {
    }

    static void voteAndHire(Host host) {
        VillageStandingConfig c = VillageStandingConfig.get();
        // A zero-minute requirement lets the new player vote at once, without first spending time
        // near the village.
        c.voteMinMinutesNearVillage = 0;
        c.outlawRaids = true;
        BlockPos bell = new BlockPos(2, 64, 2);
        host.place(bell, Blocks.BELL);
        host.spawn(EntityTypes.VILLAGER, 6, 64, 6);
        host.command("/reputation set Dev 60");
        // Slot 0 holds the paper that opens the screen, and slot 1 holds the emeralds that pay for
        // the guard.
        host.player.getInventory().setItem(0, new ItemStack(Items.PAPER));
        host.player.getInventory().setItem(1, new ItemStack(Items.EMERALD, 20));
        host.player.gameMode.useItemOn(bell);
        host.tick();
        VillageScreen screen = assertInstanceOf(VillageScreen.class, host.client.gui.screen());

        host.press("Vote");
        host.tick();
        // The screen data is checked only after a tick, so the vote has had time to reach the
        // server and come back.
        assertEquals(host.player.getUUID(), screen.data().yourVote());

        // Board actions are spaced at least four ticks apart.
        host.tick(4);
        // The guard hire button is labelled with the guard cost in emeralds, so pressing that
        // label hires a guard.
        host.press(Integer.toString(c.guardCostEmeralds));
        host.tick();
        assertEquals(1, screen.data().guards());
        // The guard cost is taken from the 20 emeralds, so with a cost of 16 the player would keep
        // 4.
        assertEquals(20 - c.guardCostEmeralds, host.player.getInventory().countItem(Items.EMERALD));
        // The hired guard should be the only iron golem within 8 blocks of the bell.
        assertEquals(1, host.level().getEntitiesOfClass(IronGolem.class, new net.minecraft.world.phys.AABB(bell).inflate(8)).size());
    }
}
