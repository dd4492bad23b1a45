/*
 * Calls StandingEvents.onZombieVillagerCured with the curing player whenever the vanilla
 * cured-zombie-villager advancement trigger fires, so cure rewards follow the game's own cure
 * event.
 */
package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.advancements.triggers.CuredZombieVillagerTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports zombie villager cures. We hook the vanilla advancement trigger fired by the player action.
 */
@Mixin(CuredZombieVillagerTrigger.class)
public abstract class CuredZombieVillagerTriggerMixin {
    /**
     * Injected at HEAD and never cancelled, so the hook runs before the trigger's own work and
     * vanilla behaviour still proceeds.
     */
    @Inject(method = "trigger", at = @At("HEAD"))
    private void villageStanding$onCure(ServerPlayer player, Zombie zombie, Villager villager, CallbackInfo ci) {
        StandingEvents.onZombieVillagerCured(player);
    }
}
