package com.solreno.villagestanding.village;

/**
 * Gift reputation arithmetic: each villager pays out only up to a per-day limit, and no gift ever pushes a player
 * above the configured daily reputation cap.
 */
public final class GiftRules {
    private GiftRules() {
    }

    public static int giftPoints(int givenToVillagerToday, int pointsToday, int reward,
                                 int perVillagerPerDay, int dailyCap) {
        // A zero or negative per-villager limit turns gift rewards off entirely.
        if (reward <= 0 || perVillagerPerDay <= 0) {
            return 0;
        }
        if (givenToVillagerToday >= perVillagerPerDay) {
            return 0;
        }
        if (pointsToday >= dailyCap) {
            return 0;
        }
        // Pays at most the room left today. pointsToday 8, dailyCap 10 and reward 5 give 2.
        return Math.max(0, Math.min(reward, dailyCap - pointsToday));
    }
}
