// Stand-in for Minecraft's Screen: widgets built in init, a tick, key handling, closing, and drawing
// its widgets into the frame.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen implements ContainerEventHandler {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() { return widgets; }
    @Override public GuiEventListener getFocused() { return focused; }
    public void setFocused(GuiEventListener listener) { focused = listener; }

    public void tick() {
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here, while Minecraft first asks shouldCloseOnEsc and also moves
        // focus on tab and arrow keys.
        if (event.key() == InputConstants.KEY_ESCAPE) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Always false here, while Minecraft forwards the scroll to the child under the pointer.
        return false;
    }

    public boolean isPauseScreen() { return true; }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void removed() {
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractTransparentBackground(g);
    }

    public void extractTransparentBackground(GuiGraphicsExtractor g) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (AbstractWidget w : widgets) w.extractRenderState(g, mouseX, mouseY, delta);
    }
}
