/*
 * Forwards each breeding that reaches the vanilla bred-animals advancement trigger to
 * StandingEvents, passing the player and the first parent.
 */
package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.advancements.triggers.BredAnimalsTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports animals a player bred, through the vanilla advancement trigger the breeding fires. */
@Mixin(BredAnimalsTrigger.class)
public abstract class BredAnimalsTriggerMixin {
    /**
     * Runs at HEAD, so the report comes before the trigger checks any criteria. The child may be
     * null and is not passed on.
     */
    @Inject(method = "trigger", at = @At("HEAD"))
    private void villageStanding$onBred(ServerPlayer player, Animal parent, Animal partner,
                                        @Nullable AgeableMob child, CallbackInfo ci) {
        StandingEvents.onAnimalsBred(player, parent);
    }
}
