package com.solreno.villagestanding.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

/** Key-handling helpers shared by the mod's screens. */
public final class ScreenKeys {
    private ScreenKeys() {}

    /** True when the key is bound to the inventory and no text field on the screen is in use. */
    public static boolean isCloseKey(Screen screen, KeyEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Both conditions must hold, so typing the inventory key's letter into a field never
        // closes the screen.
        return mc.options.keyInventory.matches(event) && !isTyping(screen);
    }

    /** True while a visible, focused text field is in the focus chain
     *  (Screen#getFocused -> container -> leaf) or among the screen's children. */
    public static boolean isTyping(Screen screen) {
        GuiEventListener focused = screen.getFocused();
        // The walk descends through nested containers and stops at the first listener that is not
        // a container.
        while (focused != null) {
            if (isTextField(focused)) return true;
            focused = focused instanceof ContainerEventHandler c
                    ? c.getFocused() : null;
        }
        // The children scan also catches a focused field that the focus chain does not reach.
        for (GuiEventListener child : screen.children())
            if (isTextField(child)) return true;
        return false;
    }

    private static boolean isTextField(GuiEventListener listener) {
        // EditBox exposes visibility through isVisible(), while MultiLineEditBox uses its visible
        // field.
        if (listener instanceof EditBox box) return box.isVisible() && box.isFocused();
        if (listener instanceof MultiLineEditBox area) return area.visible && area.isFocused();
        return false;
    }
}
