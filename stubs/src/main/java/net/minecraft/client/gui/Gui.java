// Stand-in for Minecraft's Gui: the open screen, the toasts and whether the HUD is hidden.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 270;

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() { return screen; }
    public ToastManager toastManager() { return toastManager; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        // Every screen is initialised at the fixed 480 by 270 size, unlike Minecraft, which uses
        // the window's scaled size.
        if (next != null) next.init(minecraft, WIDTH, HEIGHT);
    }

    public static final class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }
        public void setHidden(boolean hidden) { this.hidden = hidden; }
    }
}
