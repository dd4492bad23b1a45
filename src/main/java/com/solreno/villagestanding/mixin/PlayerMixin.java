package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Puts the crown and title in front of a player's name where the game shows it, chat included. */
@Mixin(Player.class)
public abstract class PlayerMixin {
    /**
     * At RETURN the team formatting is already applied, and decorateName wraps it. A null result
     * keeps the name unchanged.
     */
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void villageStanding$decorateName(CallbackInfoReturnable<Component> cir) {
        if ((Object) this instanceof ServerPlayer player) {
            Component decorated = StandingEvents.decorateName(player, cir.getReturnValue());
            if (decorated != null) cir.setReturnValue(decorated);
        }
    }
}
