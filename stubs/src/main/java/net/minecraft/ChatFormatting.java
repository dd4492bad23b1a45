// Stand-in for Minecraft's ChatFormatting: colours and styles the mod applies.
package net.minecraft;

/**
 * Holds fewer constants than Minecraft's, so ordinals differ too.
 */
public enum ChatFormatting {
    DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), AQUA(0x55FFFF), DARK_RED(0xAA0000), GOLD(0xFFAA00),
    GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), RED(0xFF5555), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    BOLD(-1), ITALIC(-1), UNDERLINE(-1);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public boolean isColor() { return color >= 0; }
    public Integer getColor() { return isColor() ? color : null; }
}
