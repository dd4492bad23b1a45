/*
 * Checks what the JEI and REI entry points registered on the Fabric host, which records them in
 * static lists on Host and in BuiltinClientPlugin.INFORMATION. The first half checks the info
 * pages, where items and lines are paired by index. The second half checks that both viewers
 * reserve exactly the area of the last drawn trade badge, and reserve nothing once no badge is
 * drawn.
 */
package com.solreno.villagestanding.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.client.hud.TradeBadge;

import host.Host;

import java.util.List;
import java.util.Optional;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZonesProvider;
import me.shedaniel.rei.plugin.client.BuiltinClientPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

/** On Fabric, the JEI and REI entry points register the info pages and keep the trade badge area free. */
class FabricViewersTest extends HostTest {
    @Test
    @SuppressWarnings("unchecked")
    void bothViewersGetTheInfoPagesAndAvoidTheTradeBadge() {
        assertTrue(Host.JEI_INFO_ITEMS.get(0)[0].is(VillageStanding.fruitOfAbsolution.get()));
        assertEquals("Eat it to clear a bad standing back to 0.", Host.JEI_INFO_LINES.get(0)[0].getString());
        // Looks up the page whose first line is "Liked by: Farmer"; the same index in the item
        // list must hold wheat seeds.
        int farmer = Host.JEI_INFO_LINES.stream().map(l -> l[0].getString()).toList().indexOf("Liked by: Farmer");
        assertEquals("Wheat Seeds", Host.JEI_INFO_ITEMS.get(farmer)[0].getHoverName().getString());
        // REI must get as many information pages as JEI.
        assertEquals(Host.JEI_INFO_ITEMS.size(), BuiltinClientPlugin.INFORMATION.size());
        assertEquals("Bounty Board", BuiltinClientPlugin.INFORMATION.get(1).title().getString());

        IGlobalGuiHandler jei = Host.JEI_GUI_HANDLERS.get(0);
        ExclusionZonesProvider<MerchantScreen> rei = (ExclusionZonesProvider<MerchantScreen>) Host.REI_ZONES.get(MerchantScreen.class);
        // Before any badge has been drawn, JEI reports no extra area.
        assertTrue(jei.getGuiExtraAreas().isEmpty());

        host.command("/reputation set Dev 20");
        Villager villager = host.spawn(EntityTypes.VILLAGER, 1.5, 64, 1.5);
        villager.getOffers().add(new MerchantOffer(new ItemCost(Items.WHEAT, 20), Optional.empty(), new ItemStack(Items.EMERALD), 12, 2, 0.05f));
        host.player.interactOn(villager, InteractionHand.MAIN_HAND);
        host.tick();
        MerchantScreen screen = (MerchantScreen) host.client.gui.screen();
        host.drawScreen();
        // lastArea holds x, y, width and height from the latest draw; a positive width shows the
        // badge was drawn.
        int[] a = TradeBadge.lastArea;
        assertTrue(a[2] > 0);
        // Both viewers must report exactly that one rectangle, each in its own rectangle type.
        assertEquals(List.of(new Rect2i(a[0], a[1], a[2], a[3])), List.copyOf(jei.getGuiExtraAreas()));
        assertEquals(List.of(new Rectangle(a[0], a[1], a[2], a[3])), List.copyOf(rei.provide(screen)));

        // At neutral standing the badge is gone, and so is the reserved area.
        host.command("/reputation set Dev 0");
        // The set command must leave the same screen open, so the next draw is of that screen.
        assertSame(screen, host.client.gui.screen());
        host.drawScreen();
        // At standing 0 no badge is drawn, and both viewers return empty lists.
        assertTrue(jei.getGuiExtraAreas().isEmpty() && rei.provide(screen).isEmpty());
    }
}
