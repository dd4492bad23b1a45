/*
 * Puts the mod's info pages into JEI and keeps JEI's overlay from covering the trade badge.
 * registerRecipes attaches each ViewerInfo page's lines to that page's items, then reports the
 * page count to ViewerInfo under "jei". The global GUI handler asks ViewerInfo for the badge area
 * each time JEI queries it. It returns that one rectangle, or an empty list when there is no area.
 */
package com.solreno.villagestanding.client.compat.jei;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.client.compat.ViewerInfo;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGlobalGuiHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;

/**
 * JEI integration: registers the viewer info pages on their items and keeps JEI's
 * overlay clear of the trade badge.
 */
@JeiPlugin
public class VillageStandingJeiPlugin implements IModPlugin {

    @Override
    public Identifier getPluginUid() {
        return VillageStanding.id("jei_plugin");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<ViewerInfo.Page> pages = ViewerInfo.pages();
        for (ViewerInfo.Page page : pages) {
            registration.addItemStackInfo(page.items(), page.lines());
        }
        ViewerInfo.registered("jei", pages.size());
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Keep JEI's ingredient list out from under the trade badge.
        registration.addGlobalGuiHandler(new IGlobalGuiHandler() {
            @Override
            public Collection<Rect2i> getGuiExtraAreas() {
                // The four ints are read as x, y, width and height, which is the order Rect2i's
                // constructor takes them in.
                return ViewerInfo.tradeBadgeArea()
                    .map(a -> List.of(new Rect2i(a[0], a[1], a[2], a[3])))
                    .orElse(List.of());
            }
        });
    }
}
