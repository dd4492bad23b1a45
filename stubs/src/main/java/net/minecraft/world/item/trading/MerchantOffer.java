// Stand-in for Minecraft's MerchantOffer: costs, result, uses and the special price difference.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int uses;
    private int specialPriceDiff;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack getBaseCostA() { return baseCostA.itemStack(); }
    public Optional<ItemCost> getItemCostB() { return costB; }
    public ItemStack getResult() { return result; }
    public int getXp() { return xp; }
    public int getUses() { return uses; }
    public void increaseUses() { uses++; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public int getSpecialPriceDiff() { return specialPriceDiff; }
    public void addToSpecialPriceDiff(int add) { specialPriceDiff += add; }
    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }
    public float getPriceMultiplier() { return priceMultiplier; }

    /** The first cost as the player pays it: the base count moved by the special price, at least 1. */
    public ItemStack getCostA() {
        ItemStack base = getBaseCostA();
        // Leaves out demand, which the game adds as base count times demand times price multiplier
        // before the special price.
        base.setCount(Math.max(1, Math.min(base.getMaxStackSize(), base.getCount() + specialPriceDiff)));
        return base;
    }
}
