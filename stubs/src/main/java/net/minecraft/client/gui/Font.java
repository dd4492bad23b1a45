// Stand-in for Minecraft's Font: fixed-width metrics, 6 pixels a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }
    /**
     * Styles such as bold add no width here, unlike Minecraft.
     */
    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width) / 6));
    }
}
