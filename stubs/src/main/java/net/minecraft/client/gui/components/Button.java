// Stand-in for Minecraft's Button: pressing an active button runs its action.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Button extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void onPress() {
        if (isActive()) onPress.onPress(this);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Records only the plain sprite, while Minecraft also picks disabled or highlighted
        // sprites and draws the message.
        g.blitSprite(null, Identifier.withDefaultNamespace("widget/button"), x, y, width, height);
    }
}
