/*
 * Calls StandingEvents.onRaiderKilled at the start of Raider.die, but only on the server, only for
 * raiders in a current raid, and only when the damage source's entity is a server player.
 */
package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.raid.Raider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports raiders killed by a player while taking part in a raid. */
@Mixin(Raider.class)
public abstract class RaiderMixin {
    @Inject(method = "die", at = @At("HEAD"))
    private void villageStanding$onDie(DamageSource source, CallbackInfo ci) {
        // The double cast gives access to the Raider methods of the entity this mixin is applied
        // to.
        Raider self = (Raider) (Object) this;
        // source.getEntity is the causing entity, so a kill by a player's projectile also counts.
        if (!self.level().isClientSide()
                && self.getCurrentRaid() != null
                && source.getEntity() instanceof ServerPlayer player) {
            StandingEvents.onRaiderKilled(player);
        }
    }
}
