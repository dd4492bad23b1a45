// Stand-in for Minecraft's BellBlock: using or hitting it rings it, through the game's onHit.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BellBlock extends Block {
    public BellBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return onHit(level, state, hit, player, true) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    public boolean onHit(Level level, BlockState state, BlockHitResult hit, Player player, boolean canRingBell) {
        // Any face rings here; the game rings only on a face that fits the bell's attachment.
        return canRingBell && attemptToRing(player, level, hit.getBlockPos(), hit.getDirection());
    }

    public boolean attemptToRing(Entity entity, Level level, BlockPos pos, Direction direction) {
        level.playSound(null, pos, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2.0f, 1.0f);
        return true;
    }
}
