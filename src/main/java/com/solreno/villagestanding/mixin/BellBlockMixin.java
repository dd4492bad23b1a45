/*
 * Hooks the end of the bell's hit handling and forwards each ring by a server player on a server
 * level to StandingEvents, with the bell's block position taken from the hit result.
 */
package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BellBlock.class)
public abstract class BellBlockMixin {

    @Inject(method = "onHit", at = @At("RETURN"))
    private void villageStanding$onRung(Level level, BlockState state, BlockHitResult hit,
                                        @Nullable Player player, boolean checkHit,
                                        CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the boolean result of onHit, so a hit for which onHit returned
        // false is ignored; a null player or a client-side level fails the instanceof checks and
        // is skipped too.
        if (cir.getReturnValueZ() && player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            StandingEvents.onBellRung(sp, sl, hit.getBlockPos());
        }
    }
}
