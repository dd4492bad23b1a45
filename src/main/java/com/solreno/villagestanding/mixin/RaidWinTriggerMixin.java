package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.triggers.PlayerTrigger;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports raid victories. A won raid fires the raid-win advancement trigger once for each hero of
 * the village, so we hook that trigger, as for cures.
 */
@Mixin(PlayerTrigger.class)
public abstract class RaidWinTriggerMixin {
    /**
     * PlayerTrigger serves several advancements, so only the raid-win instance counts.
     */
    @Inject(method = "trigger", at = @At("HEAD"))
    private void villageStanding$onRaidWon(ServerPlayer player, CallbackInfo ci) {
        if ((Object) this == CriteriaTriggers.RAID_WIN) {
            StandingEvents.onRaidWon(player);
        }
    }
}
