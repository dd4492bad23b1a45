// Stand-in for Minecraft's MerchantScreen, with the game's extractLabels that the mod's mixin hooks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 276, 166);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Only the centred title is drawn, while Minecraft also draws the trades and inventory
        // labels.
        g.text(font, title, 49 + imageWidth / 2 - font.width(title) / 2, 6, 0xFF404040, false);
    }
}
