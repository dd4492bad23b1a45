package com.solreno.villagestanding.api;

import net.minecraft.server.level.ServerPlayer;

/**
 * Notified when a player's standing changes. Listeners are called
 * synchronously, so keep them fast.
 */
@FunctionalInterface
public interface StandingChangeListener {
    /**
     * oldScore and newScore are the standing before and after; key is the change's reason key.
     */
    void onStandingChanged(ServerPlayer player, int oldScore, int newScore, String key);
}
