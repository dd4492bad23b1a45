package com.solreno.villagestanding.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.reputation.ReputationManager;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The daily budgets and the defend cooldown ReputationManager keeps per player. */
class DailyBudgetTest extends HostTest {
    @Test
    void budgetsFillAcrossVillagersAndRollOverWithTheDay() {
        VillageStandingConfig c = VillageStandingConfig.get();
        c.defendDailyCap = 5;
        c.tradeDailyCapTotal = 6;
        UUID p = UUID.randomUUID();
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();

        // Defend: reward 2, cooldown 200 ticks; the capped defence at 600 must not restart the cooldown.
        StringBuilder defends = new StringBuilder();
        long[][] dayTick = {{0, 0}, {0, 100}, {0, 200}, {0, 400}, {0, 600}, {1, 601}, {2, 700}};
        for (long[] dt : dayTick) defends.append(ReputationManager.recordDefend(p, dt[0], dt[1]));
        assertEquals("2021020", defends.toString());

        // Trade: 3 full-rate trades, then every 3rd; unpaid trades still count. Total cap 6.
        StringBuilder trades = new StringBuilder();
        for (int i = 0; i < 6; i++) trades.append(ReputationManager.recordTrade(p, a, 0));
        for (int i = 0; i < 3; i++) trades.append(ReputationManager.recordTrade(p, b, 0));
        trades.append(ReputationManager.recordTrade(p, a, 1));
        assertEquals("111001" + "110" + "1", trades.toString());

        // Gift: reward 2, one per villager, 6 a day.
        StringBuilder gifts = new StringBuilder();
        for (UUID v : new UUID[] {a, a, b, UUID.randomUUID(), UUID.randomUUID()}) {
            gifts.append(ReputationManager.recordGift(p, v, 0));
        }
        gifts.append(ReputationManager.recordGift(p, a, 1));
        assertEquals("20220" + "2", gifts.toString());
    }
}
