/*
 * Feeds villager interactions into StandingEvents on the server: a right-click may hand over a
 * gift or be refused before trading opens, the start of a trade is reported, and each completed
 * trade is reported after its XP reward.
 */
package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Villager.class)
public abstract class VillagerMixin {

    /**
     * Cancelling here means trading simply never opens for a refused player.
     */
    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void villageStanding$refuseTrade(Player player, InteractionHand hand,
                                             CallbackInfoReturnable<InteractionResult> cir) {
        Villager self = (Villager) (Object) this;
        // Gifts and refusals are decided on the server only.
        if (self.level().isClientSide()) return;

        // A spawn egg must still spawn a villager.
        if (player.getItemInHand(hand).is(Items.VILLAGER_SPAWN_EGG)) return;
        // Dead, trading, sleeping and baby villagers keep vanilla behaviour.
        if (!self.isAlive() || self.isTrading() || self.isSleeping() || self.isBaby()) return;

        // A gift is tried before the refusal check, so a player who would be refused can still
        // give one; SUCCESS cancels vanilla handling.
        if (StandingEvents.tryGift(self, player, hand)) {
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }

        if (StandingEvents.shouldRefuseTrade(self, player)) {
            // CONSUME ends the interaction here, so the trade screen never opens.
            cir.setReturnValue(InteractionResult.CONSUME);
        }
    }

    @Inject(method = "setTradingPlayer", at = @At("HEAD"))
    private void villageStanding$startTrading(@Nullable Player player, CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        // Runs before vanilla sets the player, so a non-null current trading player means a trade
        // is already under way; a null argument ends a trade and is ignored.
        if (player == null || self.getTradingPlayer() != null || self.level().isClientSide()) return;
        // With MCA loaded, trading can start through its own interaction path.
        if (StandingEvents.mcaLoaded()) {
            StandingEvents.onTradingStartedElsewhere(self, player);
        }
        // Called whether or not MCA is loaded, after the MCA-specific hook.
        StandingEvents.onStartTrading(self, player);
    }

    @Inject(method = "rewardTradeXp", at = @At("TAIL"))
    private void villageStanding$onTrade(MerchantOffer offer, CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        // At TAIL the trade is complete; the current trading player is the one credited, and with
        // none set nothing is reported.
        if (self.level().isClientSide() || self.getTradingPlayer() == null) return;
        StandingEvents.onVillagerTrade(self, self.getTradingPlayer());
    }
}
