/*
 * Checks what the iron golem mixin adds. Wild golems hunt a hated player and drop him as a target
 * once his standing recovers, and canAttack lets a player-created golem attack players only when
 * it is a guard and outlaw raids are on. Each test starts with one golem spawned 4 blocks along
 * both x and z.
 */
package com.solreno.villagestanding.golem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.village.GuardRules;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.golem.IronGolem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The goals IronGolemMixin adds, and its canAttack override for guards. */
class IronGolemTest extends HostTest {
    IronGolem golem;

    @BeforeEach
    void start() {
        golem = host.spawn(EntityTypes.IRON_GOLEM, 4, 64, 4);
    }

    @Test
    void golemsHuntAHatedPlayerAndCalmDownWhenHeLeavesHated() {
        host.command("/reputation set Dev -60");
        // Three seconds of ticks give the added target goal time to pick the hated player.
        host.tick(60);
        assertSame(host.player, golem.getTarget());
        host.command("/reputation set Dev 0");
        // The target is cleared by the standing change itself, with no tick run in between.
        assertNull(golem.getTarget());
    }

    @Test
    void onlyAGuardMayAttackAnOutlawDuringOutlawRaids() {
        VillageStandingConfig.get().outlawRaids = true;
        host.command("/reputation set Dev -60");
        // Marking the golem player-created stands in for a golem a player built or hired.
        golem.setPlayerCreated(true);
        assertFalse(golem.canAttack(host.player), "a player's golem never turns on players");
        golem.addTag(GuardRules.GUARD_TAG);
        // The guard tag, with outlaw raids on, is what lets a player-created golem attack a
        // player.
        assertTrue(golem.canAttack(host.player));
        VillageStandingConfig.get().outlawRaids = false;
        // Turning outlaw raids off takes that right away again, even from a guard.
        assertFalse(golem.canAttack(host.player));
    }
}
