// Stand-in for Minecraft's ServerPlayerGameMode: a player using items and blocks, and breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public InteractionResult useItem(InteractionHand hand) {
        return player.getItemInHand(hand).getItem().use(player.level(), player, hand);
    }

    public InteractionResult useItemOn(BlockPos pos) {
        // The held item plays no part and the hit is fixed at the block's centre, facing up,
        // unlike Minecraft.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit);
    }

    public boolean destroyBlock(BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        if (state.isAir()) return false;
        state.getBlock().playerWillDestroy(player.level(), pos, state, player);
        return player.level().removeBlock(pos, false);
    }
}
