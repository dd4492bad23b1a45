// Stand-in for Minecraft's BuiltInLootTables: the hero-of-the-village gift tables, each giving one
// item of the kind the game's table gives.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BuiltInLootTables {
    private static final Map<ResourceKey<LootTable>, Item> GIFTS = new HashMap<>();
    private static final ResourceKey<Registry<LootTable>> LOOT_TABLE =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("loot_table"));

    public static final ResourceKey<LootTable> ARMORER_GIFT = gift("armorer", Items.IRON_INGOT);
    public static final ResourceKey<LootTable> BUTCHER_GIFT = gift("butcher", Items.BREAD);
    public static final ResourceKey<LootTable> CARTOGRAPHER_GIFT = gift("cartographer", Items.PAPER);
    public static final ResourceKey<LootTable> CLERIC_GIFT = gift("cleric", Items.GOLDEN_APPLE);
    public static final ResourceKey<LootTable> FARMER_GIFT = gift("farmer", Items.BREAD);
    public static final ResourceKey<LootTable> FISHERMAN_GIFT = gift("fisherman", Items.BREAD);
    public static final ResourceKey<LootTable> FLETCHER_GIFT = gift("fletcher", Items.CROSSBOW);
    public static final ResourceKey<LootTable> LEATHERWORKER_GIFT = gift("leatherworker", Items.BOOK);
    public static final ResourceKey<LootTable> LIBRARIAN_GIFT = gift("librarian", Items.BOOK);
    public static final ResourceKey<LootTable> MASON_GIFT = gift("mason", Items.OAK_PLANKS);
    public static final ResourceKey<LootTable> SHEPHERD_GIFT = gift("shepherd", Items.PAPER);
    public static final ResourceKey<LootTable> TOOLSMITH_GIFT = gift("toolsmith", Items.IRON_INGOT);
    public static final ResourceKey<LootTable> WEAPONSMITH_GIFT = gift("weaponsmith", Items.IRON_SWORD);
    public static final ResourceKey<LootTable> BABY_VILLAGER_GIFT = gift("baby", Items.CAKE);
    public static final ResourceKey<LootTable> UNEMPLOYED_GIFT = gift("unemployed", Items.APPLE);

    private BuiltInLootTables() {
    }

    private static ResourceKey<LootTable> gift(String name, Item item) {
        ResourceKey<LootTable> key = ResourceKey.create(LOOT_TABLE,
                Identifier.withDefaultNamespace("gameplay/hero_of_the_village/" + name + "_gift"));
        GIFTS.put(key, item);
        return key;
    }

    /**
     * Returns a new stack of the mapped item, or ItemStack.EMPTY for a key not made by the private
     * gift method; Minecraft's class only holds keys, and its tables are rolled by the loot
     * system.
     */
    public static ItemStack gift(ResourceKey<LootTable> table) {
        Item item = GIFTS.get(table);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }
}
