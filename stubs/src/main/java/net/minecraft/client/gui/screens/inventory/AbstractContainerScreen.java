// Stand-in for Minecraft's AbstractContainerScreen: a centred frame whose labels are drawn relative to it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getMenu() { return menu; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Only the title is drawn, at a fixed 8, 6, while Minecraft also draws the player
        // inventory label, at adjustable label positions.
        g.text(font, title, 8, 6, 0xFF404040, false);
    }
}
