// Stand-in for Minecraft's MultiLineEditBox (a text area).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    public MultiLineEditBox(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /**
     * Draws nothing, unlike Minecraft's text area.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
    }
}
