// Stand-in for Minecraft's Style: immutable colour, formats and click/hover events.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class), null, null);

    private final Integer color;
    private final Set<ChatFormatting> formats;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(Integer color, Set<ChatFormatting> formats, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return withColor(format.getColor());
        Set<ChatFormatting> f = EnumSet.noneOf(ChatFormatting.class);
        f.addAll(formats);
        f.add(format);
        return new Style(color, f, clickEvent, hoverEvent);
    }

    public Style withColor(ChatFormatting format) { return applyFormat(format); }
    public Style withColor(int rgb) { return new Style(rgb, formats, clickEvent, hoverEvent); }

    public Style withUnderlined(Boolean underlined) {
        // False leaves the style unchanged here, where the game records an explicit false that
        // turns off an inherited underline.
        return Boolean.TRUE.equals(underlined) ? applyFormat(ChatFormatting.UNDERLINE) : this;
    }

    public Style withClickEvent(ClickEvent event) { return new Style(color, formats, event, hoverEvent); }
    public Style withHoverEvent(HoverEvent event) { return new Style(color, formats, clickEvent, event); }
    public Integer getColor() { return color; }
    public boolean isBold() { return formats.contains(ChatFormatting.BOLD); }
    public ClickEvent getClickEvent() { return clickEvent; }
    public HoverEvent getHoverEvent() { return hoverEvent; }
}
