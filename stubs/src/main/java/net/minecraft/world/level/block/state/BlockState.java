// Stand-in for Minecraft's BlockState: a block (no properties are modelled).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }

    /** Every solid block of the flat stand-in world has sturdy faces. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return !isAir();
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.use(this, level, hit.getBlockPos(), player, hit);
    }
}
