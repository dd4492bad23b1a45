// Stand-in for Minecraft's Items: the items the mod names, plus the vanilla ids its data and bounties use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.food.FoodProperties;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item EMERALD = register("emerald");
    public static final Item APPLE = food("apple");
    public static final Item PAPER = register("paper");
    public static final Item CLOCK = register("clock");
    public static final Item ZOMBIE_HEAD = register("zombie_head");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item GOLDEN_APPLE = food("golden_apple");
    public static final Item CROSSBOW = register("crossbow");
    public static final Item WHEAT = register("wheat");
    public static final Item GOLDEN_HELMET = register("golden_helmet");
    public static final Item IRON_GOLEM_SPAWN_EGG = register("iron_golem_spawn_egg");
    public static final Item VILLAGER_SPAWN_EGG = register("villager_spawn_egg");
    public static final Item BOOK = register("book");
    public static final Item BELL = register("bell");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin");
    public static final Item CAKE = register("cake");
    public static final Item BONE = register("bone");
    public static final Item SKELETON_SKULL = register("skeleton_skull");
    public static final Item COMMAND_BLOCK = register("command_block");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item BREAD = food("bread");

    static {
        // Plain items with no food, so carrots, cookies, meat and fish here cannot be eaten,
        // unlike the game.
        for (String name : ("carrot potato white_wool coal pumpkin leather hay_block cookie poppy dandelion iron_nugget"
                + " porkchop chicken rabbit sweet_berries glass_pane compass gold_ingot rabbit_foot glass_bottle nether_wart"
                + " wheat_seeds bone_meal beetroot_seeds pumpkin_seeds cod salmon string stick flint feather rabbit_hide"
                + " turtle_scute ink_sac clay_ball brick quartz white_dye black_dye diamond arrow").split(" ")) {
            register(name);
        }
    }

    private Items() {
    }

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item food(String name) {
        // Every food gets nutrition 4 and no saturation; in the game bread gives 5 and the golden
        // apple is always edible.
        return register(name, new Item.Properties().food(new FoodProperties.Builder().nutrition(4).build()));
    }

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
