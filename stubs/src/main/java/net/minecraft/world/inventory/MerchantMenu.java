// Stand-in for Minecraft's MerchantMenu: trading with a villager; closing it ends the trade.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

public class MerchantMenu extends AbstractContainerMenu {
    private final Villager trader;

    public MerchantMenu(Villager trader) {
        this.trader = trader;
    }

    public Villager trader() { return trader; }

    /** Villagers show their level bar; only wandering traders do not. */
    public boolean showProgressBar() {
        return trader != null;
    }

    @Override
    public void removed(Player player) {
        if (trader != null) trader.setTradingPlayer(null);
    }
}
