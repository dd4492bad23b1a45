/*
 * Draws the trade badge on the merchant screen after vanilla has drawn its labels.
 */
package com.solreno.villagestanding.mixin.client;

import com.solreno.villagestanding.client.hud.TradeBadge;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantScreen.class)
public abstract class MerchantScreenMixin extends AbstractContainerScreen<MerchantMenu> {

    /**
     * Present only to satisfy the superclass constructor; the mixin is never instantiated.
     */
    private MerchantScreenMixin(MerchantMenu menu, Inventory inventory, Component title, int width, int height) {
        super(menu, inventory, title, width, height);
    }

    @Inject(method = "extractLabels", at = @At("TAIL"))
    private void villageStanding$tradeBadge(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
        // Only screens whose menu shows the level progress bar get the badge.
        if (!menu.showProgressBar()) return;
        // The inherited font, width and left/top offsets let TradeBadge place itself relative to
        // the screen, and the mouse position is passed on with them.
        TradeBadge.render(graphics, font, imageWidth, leftPos, topPos, mouseX, mouseY);
    }
}
