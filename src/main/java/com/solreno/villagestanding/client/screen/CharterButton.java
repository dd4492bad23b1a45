package com.solreno.villagestanding.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The mod's button, drawn with the {@link Ui} sprites and colours: a plain parchment button, a
 * charter tab, or a gold button for rewards. An item or a {@link Ui} icon may sit before the label.
 */
public class CharterButton extends Button {

    public enum Style {
        PLAIN, TAB, GOLD
    }

    private Style style = Style.PLAIN;
    private ItemStack iconStack = ItemStack.EMPTY;
    private String iconName;
    private boolean selected;

    public CharterButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message, onPress);
    }

    public CharterButton style(Style style) {
        this.style = style;
        return this;
    }

    public CharterButton icon(ItemStack stack) {
        this.iconStack = stack;
        return this;
    }

    /** An icon from the Ui sprite sheet, e.g. "check" or "swap". */
    public CharterButton icon(String name) {
        this.iconName = name;
        return this;
    }

    public CharterButton setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Sprite per style and state, e.g. "button/tab_selected" or "button/gold_disabled". */
    private String sprite() {
        String state = !active ? "_disabled" : selected ? "_selected" : isHovered() ? "_hover" : "";
        return "button/" + style.name().toLowerCase(java.util.Locale.ROOT) + state;
    }

    private int textColor() {
        if (!active) return Ui.INK_FAINT;
        // An unselected tab reads softer, so the open tab stands out.
        return style == Style.TAB && !selected ? Ui.INK_SOFT : Ui.INK;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Ui.sprite(g, sprite(), getX(), getY(), getWidth(), getHeight());
        Font font = Minecraft.getInstance().font;
        Component label = getMessage();
        int iconW = !iconStack.isEmpty() ? 16 : iconName != null ? Ui.iconSize(iconName)[0] : 0;
        int textW = label.getString().isEmpty() ? 0 : font.width(label);
        // The icon and the label are centred together, with a gap of 3 between them.
        int gap = iconW > 0 && textW > 0 ? 3 : 0;
        int x = getX() + (getWidth() - iconW - gap - textW) / 2;
        if (!iconStack.isEmpty()) {
            Ui.item(g, iconStack, x, getY() + (getHeight() - 16) / 2);
        } else if (iconName != null) {
            Ui.icon(g, iconName, x, getY() + (getHeight() - Ui.iconSize(iconName)[1]) / 2);
        }
        if (textW > 0) {
            g.text(font, label, x + iconW + gap, getY() + (getHeight() - 8) / 2, textColor(), false);
        }
    }
}
