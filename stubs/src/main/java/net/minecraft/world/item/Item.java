// Stand-in for Minecraft's Item: identity from its properties, a name, and eating for food items.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final ResourceKey<Item> id;
    private final String descriptionId;
    private final FoodProperties food;

    public Item(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Item id not set");
        this.id = properties.id;
        this.descriptionId = (properties.blockPrefix ? "block." : "item.")
                + id.identifier().getNamespace() + "." + id.identifier().getPath().replace('/', '.');
        this.food = properties.food;
    }

    @Override public Item asItem() { return this; }
    public String getDescriptionId() { return descriptionId; }
    public FoodProperties food() { return food; }

    /** Vanilla's own language file is not shipped here, so its items fall back to their id in words. */
    public Component getName(ItemStack stack) {
        return Component.translatableWithFallback(descriptionId, words(id.identifier().getPath()));
    }

    static String words(String path) {
        StringBuilder out = new StringBuilder();
        for (String w : path.split("_")) {
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return out.toString();
    }

    /** Food is eaten at once: the host skips the eating animation. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Eats regardless of hunger; the game lets a player eat only when hungry unless the food
        // is always edible.
        if (food == null) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        player.setItemInHand(hand, finishUsingItem(stack, level, player));
        return InteractionResult.CONSUME;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only the count drops; no hunger or saturation is restored, unlike the game.
        if (food != null && !(entity instanceof Player p && p.isCreative())) stack.shrink(1);
        return stack;
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private boolean blockPrefix;
        private FoodProperties food;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            blockPrefix = true;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }
    }
}
