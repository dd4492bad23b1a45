// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /** Unknown ids give air, as the game's defaulted registries do. */
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, () -> Items.AIR);
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, () -> Blocks.AIR);
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT, null);
    /**
     * Unknown ids give null here, while the game's profession registry defaults to none.
     */
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION =
            new MappedRegistry<>(Registries.VILLAGER_PROFESSION, null);

    private BuiltInRegistries() {
    }
}
