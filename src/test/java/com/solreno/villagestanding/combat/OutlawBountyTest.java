/*
 * Checks the bounty on a hated player. Killing him with PvP on pays the killer 10 standing and is
 * announced once per cooldown. No bounty is paid when PvP is off, when the killer is himself
 * hated, when the two share a team, or when the same killer and victim repeat within the pair
 * cooldown. Setup sets Alex to -60. Each kill has Alex rejoin under the same UUID, so that score
 * stays in force.
 */
package com.solreno.villagestanding.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.reputation.ReputationManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.scores.PlayerTeam;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The bounty on a HATED player, paid to whoever kills him with PvP on. */
class OutlawBountyTest extends HostTest {
    @BeforeEach
    void start() {
        host.addPlayer("Alex");
        // -60 puts Alex in the Outlaw rank, as the announcement below shows.
        host.command("/reputation set Alex -60");
    }

    private static int score(ServerPlayer p) {
        return ReputationManager.getReputation(p.getUUID());
    }

    /** A dead player stays dead here, so each kill is of Alex joining again (the same UUID). */
    private ServerPlayer killAlex(ServerPlayer killer) {
        ServerPlayer alex = host.addPlayer("Alex");
        alex.hurtServer(host.level(), new DamageSource(killer), 100);
        return alex;
    }

    @Test
    void killingAHatedPlayerPaysTheKillerAndIsAnnouncedOncePerCooldown() {
        killAlex(host.player);
        assertEquals(10, score(host.player));
        // The announcement carries both players' titles; at 10, Dev shows as Friend.
        assertEquals("[Friend] Dev claimed the bounty on [Outlaw] Alex (+10 standing).", host.player.chat.getLast().getString());
        killAlex(host.player);
        assertEquals(10, score(host.player));
        // The second kill comes within the bounty cooldown, so it pays nothing and the killer gets
        // this overlay message.
        assertEquals("The bounty on this outlaw was claimed recently.", host.player.overlay.getLast().getString());
    }

    @Test
    void noBountyWithoutPvpForHatedKillersOrAlliesAndOnePerPairWithinItsCooldown() {
        VillageStandingConfig.get().outlawBountyCooldownMinutes = 0; // leaves the pair cooldown alone
        ServerPlayer zed = host.addPlayer("Zed");
        host.server.setPvpAllowed(false);
        killAlex(host.player);
        assertEquals(0, score(host.player), "PvP off");
        host.server.setPvpAllowed(true);

        host.command("/reputation set Zed -60");
        killAlex(zed);
        // Zed's own score stays at -60, so the kill gained him nothing.
        assertEquals(-60, score(zed), "a hated killer claims nothing");
        PlayerTeam gang = new PlayerTeam(Component.empty(), Component.empty());
        host.player.setTeam(gang);
        // This Alex joins on Dev's team, so the kill is between allies.
        ServerPlayer ally = host.addPlayer("Alex");
        ally.setTeam(gang);
        ally.hurtServer(host.level(), new DamageSource(host.player), 100);
        assertEquals(0, score(host.player), "an ally claims nothing");
        // Dev leaves the team so that later kills count again.
        host.player.setTeam(null);

        killAlex(host.player);
        killAlex(host.player);
        // Only the first of these two kills pays. The same killer and victim pair can claim once
        // per pair cooldown, even with the general bounty cooldown set to 0.
        assertEquals(10, score(host.player), "the pair cooldown holds");
        host.command("/reputation set Zed 0");
        killAlex(zed);
        // At 0, Zed is no longer hated and forms a new pair with Alex, so he earns the 10.
        assertEquals(10, score(zed), "another hunter may claim");
    }
}
