// Stand-in for Minecraft's Toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Toast {
    Object NO_TOKEN = new Object();

    enum Visibility { SHOW, HIDE }

    Visibility getWantedVisibility();

    void update(ToastManager manager, long fullyVisibleFor);

    void extractRenderState(GuiGraphicsExtractor g, Font font, long fullyVisibleFor);

    default Object getToken() { return NO_TOKEN; }
    default int width() { return 160; }
    default int height() { return 32; }
}
