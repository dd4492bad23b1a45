/*
 * Checks the iron golem duties tied to standing. A sneaking hero ringing a bell calls the nearest
 * idle golem as an escort for a set time, with a cooldown. Golems guard an honoured player from a
 * hostile mob that hits him. Hired guard golems are removed once their paid time is up and
 * otherwise hunt a hated player during outlaw raids. Every test starts with a bell placed and the
 * player sneaking, and ring() uses that bell and returns the newest overlay line.
 */
package com.solreno.villagestanding.golem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.village.GuardRules;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A hero's sneak-ring calls a golem escort; bodyguards; hired guards leave and hunt. */
class GolemDutiesTest extends HostTest {
    private static final BlockPos BELL = new BlockPos(2, 64, 2);

    @BeforeEach
    void start() {
        // The bell and the sneak state are set up before every test, because ring() only works
        // with a sneaking player and a bell.
        host.place(BELL, Blocks.BELL);
        host.player.setShiftKeyDown(true);
    }

    private String ring() {
        host.player.gameMode.useItemOn(BELL);
        // Returns the newest overlay line, which is how each call reports its outcome.
        return host.player.overlay.getLast().getString();
    }

    @Test
    void aHerosSneakRingCallsAGolemThatWalksToHim() {
        host.command("/reputation set Dev 60");
        IronGolem golem = host.spawn(EntityTypes.IRON_GOLEM, 12, 64, 0);
        // At 60 the player is respected but not a hero, so this ring must not start an escort.
        ring();
        assertFalse(GolemEscorts.isEscorting(golem), "only a HERO may call");
        // The golem is removed so the next ring finds no golem at all.
        golem.discard();
        host.command("/reputation set Dev 90");
        assertEquals("No golem is free nearby.", ring());
        golem = host.spawn(EntityTypes.IRON_GOLEM, 12, 64, 0);
        // The ring just before found no golem, and this one succeeds right away, so a failed call
        // set no cooldown.
        assertEquals("A golem answers your call.", ring(), "a failed call started no cooldown");
        // Two ticks let the escort goal take over and point the golem's navigation at the player.
        host.tick(2);
        assertSame(host.player, golem.getNavigation().target());
        // A call that succeeded starts a 10 minute cooldown, which the next ring reports.
        assertEquals("You can call a golem again in 10 min.", ring());
    }

    @Test
    void anEscortGoesToTheNearestIdleGolemAndEndsAfterItsTime() {
        // One second of escort time lets the test watch the escort end after 20 ticks.
        VillageStandingConfig.get().callGolemSeconds = 1;
        host.command("/reputation set Dev 90");
        IronGolem fighting = host.spawn(EntityTypes.IRON_GOLEM, 3, 64, 0);
        // A golem that already has a target is busy, so the call must skip it even though it is
        // the closest.
        fighting.setTarget(host.spawn(EntityTypes.ZOMBIE, 30, 64, 0));
        IronGolem near = host.spawn(EntityTypes.IRON_GOLEM, 6, 64, 0);
        IronGolem far = host.spawn(EntityTypes.IRON_GOLEM, 20, 64, 0);
        ring();
        assertTrue(GolemEscorts.isEscorting(near));
        assertFalse(GolemEscorts.isEscorting(fighting) || GolemEscorts.isEscorting(far));
        // After 20 ticks, exactly the escort length, the escort is still running on its last tick.
        host.tick(20);
        assertTrue(GolemEscorts.isEscortingPlayer(host.player.getUUID()), "still on its last tick");
        // One more tick passes the escort's end, which clears it for both the player and the
        // golem.
        host.tick();
        assertFalse(GolemEscorts.isEscortingPlayer(host.player.getUUID()));
        assertFalse(GolemEscorts.isEscorting(near));
    }

    /** The zombie keeps hitting Dev (the hit counts for 5 s) until a golem steps in, within n ticks. */
    private void zombieHitsDev(Zombie zombie, IronGolem golem, int n) {
        // The loop stops early once the golem has a target, and a golem that never reacts lets it
        // run all n ticks.
        for (int i = 0; i < n && golem.getTarget() == null; i++) {
            // A 1-damage hit every 50 ticks keeps a fresh hit inside the 5 s (100 tick) window
            // while the loop runs.
            if (i % 50 == 0) host.player.hurtServer(host.level(), new DamageSource(zombie), 1);
            host.tick();
        }
    }

    @Test
    void golemsTakeOnAHostileThatHurtAnHonouredPlayer() {
        IronGolem golem = host.spawn(EntityTypes.IRON_GOLEM, 4, 64, 4);
        Zombie zombie = host.spawn(EntityTypes.ZOMBIE, 6, 64, 4);
        // 100 ticks give two hits at score 0, and no golem should react to them.
        zombieHitsDev(zombie, golem, 100);
        assertNull(golem.getTarget(), "a plain player has no bodyguard");
        host.command("/reputation set Dev 60");
        // At 60 the player is honoured, and the golem is given up to 300 ticks to take the zombie
        // as its target.
        zombieHitsDev(zombie, golem, 300);
        assertSame(zombie, golem.getTarget());
    }

    private IronGolem guard(double x, long untilFromNow) {
        IronGolem golem = host.spawn(EntityTypes.IRON_GOLEM, x, 64, 0);
        golem.setPlayerCreated(true); // as hired: HatedPlayerTargetGoal leaves it alone
        golem.addTag(GuardRules.GUARD_TAG);
        // The until tag holds an absolute game time, so a negative offset gives a deadline that
        // has already passed.
        golem.addTag(GuardRules.untilTag(host.level().getGameTime() + untilFromNow));
        return golem;
    }

    @Test
    void aGuardLeavesWhenItsTimeIsUpAndOtherwiseHuntsAnOutlaw() {
        VillageStandingConfig.get().outlawRaids = true;
        host.command("/reputation set Dev -60");
        // A deadline one tick in the past means this guard's time is already up.
        IronGolem leaving = guard(4, -1);
        IronGolem serving = guard(6, 6000);
        // Ten ticks are enough for the guard with the expired deadline to be removed.
        host.tick(10);
        assertTrue(leaving.isRemoved());
        // The hunt looks for a target on one tick in five.
        for (int i = 0; i < 100 && serving.getTarget() == null; i++) host.tick();
        // The serving guard must target the hated player within 100 ticks, and it is still alive,
        // not removed like the other.
        assertSame(host.player, serving.getTarget());
        assertTrue(serving.isAlive());
    }
}
