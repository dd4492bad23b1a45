/*
 * Hooks the start of playerWillDestroy on every block, then narrows it to a bell broken on the
 * server by a server-side player. That case is handed to StandingEvents.onBellBroken together with
 * the level and position.
 */
package com.solreno.villagestanding.mixin;

import com.solreno.villagestanding.events.StandingEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports a player breaking a bell. BellBlock inherits playerWillDestroy, so the hook sits on Block
 * and lets only bells through.
 */
@Mixin(Block.class)
public abstract class BellBreakMixin {
    /**
     * At HEAD the report runs before the vanilla body. The injector neither cancels the call nor
     * changes the returned state.
     */
    @Inject(method = "playerWillDestroy", at = @At("HEAD"))
    private void villageStanding$onBellBroken(Level level, BlockPos pos, BlockState state, Player player,
                                              CallbackInfoReturnable<BlockState> cir) {
        // The cast to Object is what lets the mixin class be tested against BellBlock. The
        // client-side check keeps the report on the server only.
        if ((Object) this instanceof BellBlock && !level.isClientSide() && player instanceof ServerPlayer sp) {
            StandingEvents.onBellBroken(sp, level, pos);
        }
    }
}
