// Stand-in for Minecraft's GuiGraphicsExtractor: records what is drawn (text, sprites, items, fills)
// at screen positions after the pose, and can print a frame's text as lines.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public record Drawn(String kind, int x, int y, int width, int height, String text, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    public List<Component> tooltip;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    private void add(String kind, int x, int y, int w, int h, String text, int color) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(new Drawn(kind, Math.round(at.x), Math.round(at.y), w, h, text, color));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
        add("sprite", x, y, w, h, sprite.toString(), -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, float alpha) {
        add("sprite", x, y, w, h, sprite.toString(), Math.round(alpha * 255) << 24);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        add("fill", x0, y0, x1 - x0, y1 - y0, "", color);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", x, y, 16, 16, "[" + stack.getHoverName().getString() + "]", -1);
    }

    /**
     * The shadow flag is ignored and only the text, position and colour are recorded, while
     * Minecraft draws a drop shadow when it is true.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        add("text", x, y, font.width(text), font.lineHeight, text.getString(), color);
    }

    /**
     * Font and position are ignored and each call replaces the stored lines, while Minecraft draws
     * the tooltip at that point once the frame is done.
     */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = lines;
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip = List.of(stack.getHoverName());
    }

    /** The drawn text and items, top to bottom, joined per row left to right. */
    public List<String> lines() {
        Map<Integer, List<Drawn>> rows = new TreeMap<>();
        for (Drawn d : drawn) {
            if ((d.kind().equals("text") || d.kind().equals("item")) && !d.text().isBlank()) {
                rows.computeIfAbsent(d.y() / 6, k -> new ArrayList<>()).add(d);
            }
        }
        List<String> out = new ArrayList<>();
        for (List<Drawn> row : rows.values()) {
            row.sort(Comparator.comparingInt(Drawn::x));
            out.add(String.join("  ", row.stream().map(Drawn::text).toList()));
        }
        return out;
    }

    public boolean drewText(String text) {
        return drawn.stream().anyMatch(d -> d.kind().equals("text") && d.text().contains(text));
    }

    public boolean drewSprite(String sprite) {
        return drawn.stream().anyMatch(d -> d.kind().equals("sprite") && d.text().equals(sprite));
    }
}
