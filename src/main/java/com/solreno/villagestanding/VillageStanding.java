/*
 * Holds the mod's namespace, logger and item ids, plus item suppliers and bounty board block
 * properties; init loads the config.
 */
package com.solreno.villagestanding;

import com.solreno.villagestanding.config.VillageStandingConfig;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared constants and setup used by both the server and client environments. */
public final class VillageStanding {
    public static final String MOD_ID = "village_standing";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final Identifier FRUIT_OF_ABSOLUTION_ID = id("fruit_of_absolution");
    /**
     * Yields null from get() until the field is reassigned, so readers must allow for a missing
     * item.
     */
    public static Supplier<Item> fruitOfAbsolution = () -> null;

    public static final Identifier BOUNTY_BOARD_ID = id("bounty_board");
    /**
     * Like fruitOfAbsolution, this supplier yields null until reassigned.
     */
    public static Supplier<Item> bountyBoardItem = () -> null;

    /**
     * Builds a new chain on each call, with a wooden map colour and sound, a bass instrument,
     * strength 2.5, lava ignition and no occlusion.
     */
    public static BlockBehaviour.Properties bountyBoardProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD)
                .instrument(NoteBlockInstrument.BASS)
                .strength(2.5f)
                .sound(SoundType.WOOD)
                .ignitedByLava()
                .noOcclusion();
    }

    private VillageStanding() {
    }

    public static Identifier id(String path) {
        // For example, id("bounty_board") gives village_standing:bounty_board.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public static void init() {
        VillageStandingConfig.load();
    }
}
