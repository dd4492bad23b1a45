/*
 * Builds a villager trade offering one fruitOfAbsolution item for one emerald plus one apple; the
 * level, entity and random source are ignored, so every call yields identical terms.
 */
package com.solreno.villagestanding.items;

import com.solreno.villagestanding.VillageStanding;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

public final class FruitTrade implements VillagerTrades.ItemListing {

    public static final int TRADE_LEVEL = 5;

    @Override
    public MerchantOffer getOffer(ServerLevel serverLevel, Entity entity, RandomSource randomSource)
    {
        // The trailing numbers are maximum uses before restock (8), villager experience per trade
        // (15) and the price multiplier (0.05).
        return new MerchantOffer(
                new ItemCost(
                        Items.EMERALD, 1),
                Optional.of(new ItemCost(
                        Items.APPLE, 1)),
                new ItemStack(VillageStanding.fruitOfAbsolution.get(), 1),
                8, 15, 0.05F
        );
    }
}
