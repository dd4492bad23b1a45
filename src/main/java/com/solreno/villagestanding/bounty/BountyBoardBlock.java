package com.solreno.villagestanding.bounty;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The bounty board block. Using it opens the board for that player. */
public class BountyBoardBlock extends Block {

    public BountyBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // All board decisions are made on the server; the client only shows the use animation.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            BountyService.open(serverPlayer, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
