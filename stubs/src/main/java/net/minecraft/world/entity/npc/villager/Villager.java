// Stand-in for Minecraft's Villager: profession, offers, trading player, brain and gift drops, with the
// game's mobInteract, setTradingPlayer and rewardTradeXp that the mod's mixin hooks.
package net.minecraft.world.entity.npc.villager;

import java.util.function.BiConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class Villager extends PathfinderMob {
    private final Brain<Villager> brain = new Brain<>();
    private final MerchantOffers offers = new MerchantOffers();
    private VillagerData villagerData = new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.wrapAsHolder(
            BuiltInRegistries.VILLAGER_PROFESSION.getValue(VillagerProfession.NONE.identifier())));
    private Player tradingPlayer;
    private int unhappyCounter;
    private int xp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public Brain<Villager> getBrain() { return brain; }
    public MerchantOffers getOffers() { return offers; }
    public VillagerData getVillagerData() { return villagerData; }

    public void setProfession(ResourceKey<VillagerProfession> profession) {
        villagerData = new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.wrapAsHolder(
                BuiltInRegistries.VILLAGER_PROFESSION.getValue(profession.identifier())));
    }

    public Player getTradingPlayer() { return tradingPlayer; }
    public boolean isTrading() { return tradingPlayer != null; }
    public int getUnhappyCounter() { return unhappyCounter; }
    public void setUnhappyCounter(int ticks) { unhappyCounter = ticks; }
    public int getVillagerXp() { return xp; }

    @Override
    public void tick() {
        super.tick();
        brain.tick();
        if (unhappyCounter > 0) unhappyCounter--;
    }

    /** A plain click trades; sneaking, a spawn egg, or a busy or baby villager does not. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.VILLAGER_SPAWN_EGG) || !isAlive() || isTrading() || isSleeping() || player.isShiftKeyDown()) {
            return super.mobInteract(player, hand);
        }
        if (isBaby()) {
            setUnhappyCounter(40);
            return InteractionResult.SUCCESS;
        }
        // The game also applies reputation and hero discounts to the offers when a trade opens,
        // makes a villager with no offers unhappy, and counts the talk statistic, and this stub
        // does none of these.
        if (!level().isClientSide() && !offers.isEmpty()) {
            setTradingPlayer(player);
            player.openMenu(new MerchantMenu(this));
        }
        return InteractionResult.SUCCESS;
    }

    /** The trade's end resets every special price, so a price change is never added twice. */
    public void setTradingPlayer(Player player) {
        if (player == null && tradingPlayer != null) offers.forEach(MerchantOffer::resetSpecialPriceDiff);
        tradingPlayer = player;
    }

    /** A finished trade: the offer is used once and the villager earns its experience. */
    public void notifyTrade(MerchantOffer offer) {
        // The game also fires the trade trigger for the trading player here, and this stub does
        // not.
        offer.increaseUses();
        rewardTradeXp(offer);
    }

    protected void rewardTradeXp(MerchantOffer offer) {
        // This only adds the offer's experience, while the game's villager also drops experience
        // orbs and schedules a level-up once it has earned enough.
        xp += offer.getXp();
    }

    /** Drops the gift of a hero-of-the-village loot table. */
    public boolean dropFromGiftLootTable(ServerLevel level, ResourceKey<LootTable> table, BiConsumer<ServerLevel, ItemStack> drop) {
        ItemStack gift = BuiltInLootTables.gift(table);
        if (gift.isEmpty()) return false;
        drop.accept(level, gift);
        return true;
    }
}
