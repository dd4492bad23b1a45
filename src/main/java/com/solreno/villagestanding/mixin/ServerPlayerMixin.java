package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Gives the tab list the crown, title and bounty name; refreshDisplayName resends it on a change. */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
    @Inject(method = "getTabListDisplayName", at = @At("HEAD"), cancellable = true)
    private void villageStanding$tabListName(CallbackInfoReturnable<Component> cir) {
        Component name = StandingEvents.tabListName((ServerPlayer) (Object) this);
        // Null keeps the vanilla tab-list name.
        if (name != null) cir.setReturnValue(name);
    }
}
