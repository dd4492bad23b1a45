package com.solreno.villagestanding.client.compat.rei;

import com.solreno.villagestanding.client.compat.ViewerInfo;

import java.util.Arrays;
import java.util.List;

import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.common.util.EntryIngredients;
import me.shedaniel.rei.forge.REIPluginClient;
import me.shedaniel.rei.plugin.client.BuiltinClientPlugin;

import net.minecraft.client.gui.screens.inventory.MerchantScreen;

/**
 * Roughly Enough Items integration ({@link ViewerInfo ViewerInfo}) with trade-badge
 * avoidance via an {@link ExclusionZones exclusion zone} on the merchant screen.
 *
 * <p>REI on NeoForge finds client plugins by {@link REIPluginClient}; Fabric uses the rei_client entrypoint.
 */
@REIPluginClient
public class VillageStandingReiPlugin implements REIClientPlugin {

    @Override
    public void registerDisplays(DisplayRegistry registry) {
        List<ViewerInfo.Page> pages = ViewerInfo.pages();
        for (ViewerInfo.Page page : pages) {
            // Each page becomes one information display on its items, with the page title as the
            // heading and its lines added after any lines already present.
            BuiltinClientPlugin.getInstance().registerInformation(
                EntryIngredients.ofItemStacks(page.items()), page.title(), lines -> {
                    lines.addAll(Arrays.asList(page.lines()));
                    return lines;
                });
        }
        ViewerInfo.registered("rei", pages.size());
    }

    @Override
    public void registerExclusionZones(ExclusionZones zones) {
        // The zone applies only to merchant screens. An absent badge area gives an empty
        // collection, so REI's overlay is left unrestricted.
        zones.register(MerchantScreen.class, screen ->
            ViewerInfo.tradeBadgeArea()
                .map(a -> List.of(new Rectangle(a[0], a[1], a[2], a[3])))
                .orElse(List.of()));
    }
}
