/*
 * Checks the standing charged for hitting and killing villagers, iron golems and watched animals,
 * and the standing paid for killing a mob that goes for a villager. Each test acts through the
 * host's player and reads the running total with score(). The expected values are cumulative sums,
 * so a changed cost or reward shifts every later assertion in the same test.
 */
package com.solreno.villagestanding.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;

import org.junit.jupiter.api.Test;

/** Hurting and killing villagers, golems and pets, and defending villagers. */
class AttackAndKillTest extends HostTest {
    @Test
    void hittingAVillagerOrGolemCostsOncePerVictimPerCooldown() {
        // A blow on a villager costs 3 and a blow on an iron golem costs 5, so the totals below
        // run -3, -6, then -6 - 5 = -11.
        Villager villager = host.spawn(EntityTypes.VILLAGER, 2, 64, 2);
        host.player.attack(villager);
        assertEquals(-3, score());
        host.player.attack(villager);
        assertEquals(-3, score(), "the same villager again within attackCooldownSeconds");
        host.player.attack(host.spawn(EntityTypes.VILLAGER, 3, 64, 2));
        assertEquals(-6, score(), "the cooldown is kept per victim");
        host.player.attack(host.spawn(EntityTypes.IRON_GOLEM, 4, 64, 2));
        assertEquals(-11, score());
        // After 100 ticks the first villager's cooldown has run out, so the same blow is charged
        // again: -11 - 3 = -14.
        host.tick(100);
        host.player.attack(villager);
        assertEquals(-14, score());
    }

    @Test
    void hurtingSomeonesPetOrANamedAnimalCostsOnlyWithAVillagerWatching() {
        // The wolf is tamed by another player, Alex, and no villager is near yet, so nobody
        // witnesses the hit.
        Wolf pet = host.spawn(EntityTypes.WOLF, 40, 64, 0);
        pet.tame(host.addPlayer("Alex"));
        host.player.attack(pet);
        assertEquals(0, score(), "no villager saw it");
        // A villager 5 blocks from the wolf now sees the hit, which costs 10; the free hit before
        // it did not start a cooldown.
        host.spawn(EntityTypes.VILLAGER, 45, 64, 0);
        host.player.attack(pet);
        assertEquals(-10, score(), "the unwitnessed hit armed no cooldown");

        Wolf mine = host.spawn(EntityTypes.WOLF, 41, 64, 0);
        mine.tame(host.player);
        host.player.attack(mine);
        Cow cow = host.spawn(EntityTypes.COW, 42, 64, 0);
        host.player.attack(cow);
        assertEquals(-10, score(), "one's own pet and a nameless stray are fair game");
        // Once the cow has a custom name, a hit on it costs 10 like a pet: -10 - 10 = -20.
        cow.setCustomName(Component.literal("Bessie"));
        host.player.attack(cow);
        assertEquals(-20, score());
    }

    @Test
    void killingAVillagerOrGolemCostsOnTopOfTheBlow() {
        // 100 damage kills outright, so each kill is charged twice: once for the blow (3 for a
        // villager, 5 for a golem) and once for the kill (15 for either).
        host.spawn(EntityTypes.VILLAGER, 2, 64, 2).hurtServer(host.level(), new DamageSource(host.player), 100);
        assertEquals(-3 - 15, score());
        host.spawn(EntityTypes.IRON_GOLEM, 4, 64, 2).hurtServer(host.level(), new DamageSource(host.player), 100);
        assertEquals(-18 - 5 - 15, score());
    }

    /** Kills a zombie that is going for a villager; returns the standing after. */
    private int defend() {
        // Each call spawns a fresh zombie and a fresh villager, so only the defend cooldown and
        // the daily cap can withhold the reward.
        Zombie zombie = host.spawn(EntityTypes.ZOMBIE, 4, 64, 2);
        zombie.setTarget(host.spawn(EntityTypes.VILLAGER, 2, 64, 2));
        zombie.hurtServer(host.level(), new DamageSource(host.player), 100);
        return score();
    }

    @Test
    void killingAMobThatTargetsAVillagerPaysWithinCooldownAndDailyCap() {
        // With a cap of 4 and a reward of 2 per defence, only two defences pay each day.
        VillageStandingConfig.get().defendDailyCap = 4;
        // A zombie with no villager as its target pays nothing when killed.
        host.spawn(EntityTypes.ZOMBIE, 4, 64, 2).hurtServer(host.level(), new DamageSource(host.player), 100);
        assertEquals(0, score(), "a zombie minding its own business");
        assertEquals(2, defend());
        assertEquals(2, defend(), "defendCooldownSeconds");
        // 200 ticks clears the defend cooldown, so the next defence pays 2 + 2 = 4.
        host.tick(200);
        assertEquals(4, defend());
        host.tick(200);
        // The cooldown has passed again, but the two paid defences already fill the cap of 4, so
        // this one earns nothing.
        assertEquals(4, defend(), "defendDailyCap");
        // Game time 24000 is one whole day of ticks, so the day number changes and the daily
        // budget starts over: 4 + 2 = 6.
        host.level().setGameTime(24000);
        assertEquals(6, defend(), "a new day has a new budget");
    }
}
