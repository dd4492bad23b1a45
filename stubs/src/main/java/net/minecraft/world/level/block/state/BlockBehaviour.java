// Stand-in for Minecraft's BlockBehaviour: the block properties builder and the use hook.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Block id not set");
        this.properties = properties;
    }

    /** What using the block with an empty hand (or an item that does nothing here) does. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        ResourceKey<Block> id;
        float strength;
        boolean occludes = true;

        public static Properties of() { return new Properties(); }
        /**
         * mapColor, instrument, sound and ignitedByLava store nothing and return the builder,
         * unlike Minecraft, where each sets that property of the block.
         */
        public Properties mapColor(MapColor color) { return this; }
        public Properties instrument(NoteBlockInstrument instrument) { return this; }
        public Properties sound(SoundType sound) { return this; }
        public Properties ignitedByLava() { return this; }

        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties noOcclusion() {
            occludes = false;
            return this;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }
    }
}
