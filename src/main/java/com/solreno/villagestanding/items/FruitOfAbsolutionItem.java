package com.solreno.villagestanding.items;

import com.solreno.villagestanding.reputation.Reasons;
import com.solreno.villagestanding.reputation.ReputationManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An edible fruit. Eating it restores a negative standing to neutral. */
public class FruitOfAbsolutionItem extends Item {
    /** Always edible, so a player with a full hunger bar can still eat it. */
    private static final FoodProperties FOOD = new FoodProperties.Builder()
            .nutrition(4)
            .saturationModifier(0.3f)
            .alwaysEdible()
            .build();

    public FruitOfAbsolutionItem(Item.Properties properties) {
        super(properties.food(FOOD));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only a negative standing is restored. A neutral or good standing is left as it is, which
        // is why the charter lists the fruit's effect as "0".
        if (!level.isClientSide() && entity instanceof ServerPlayer player
                && ReputationManager.getReputation(player.getUUID()) < 0) {
            ReputationManager.set(player, 0, Reasons.FRUIT);
        }
        return super.finishUsingItem(stack, level, entity);
    }
}
