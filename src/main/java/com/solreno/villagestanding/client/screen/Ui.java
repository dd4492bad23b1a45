/*
 * Static drawing helpers and colour constants for the mod's screens and HUD. Sprites are resolved
 * through VillageStanding.id and blitted with the textured GUI pipeline. The crest, icon and slot
 * helpers build sprite paths from lowercased enum names or fixed prefixes and supply each sprite's
 * pixel size. standingBar reads the score range and the heroMin rule from VillageStandingClient,
 * then uses scale to turn scores into pixel offsets along the bar.
 */
package com.solreno.villagestanding.client.screen;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.reputation.Title;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Shared UI sprite names, colours and drawing helpers for the mod's screens and HUD.
 */
public final class Ui {

    /**
     * Colours are ARGB ints with a 0xFF alpha byte, so they draw fully opaque unless a caller
     * replaces the top byte, as standingBar does.
     */
    public static final int INK = 0xFF3A2616;
    public static final int INK_SOFT = 0xFF76593A;
    public static final int INK_FAINT = 0xFF9C8460;
    public static final int LIGHT = 0xFFF6EAD0;
    public static final int GOLD = 0xFFFCE080;

    /**
     * Status colours shared by tierColor, titleColor and the segments of standingBar.
     */
    public static final int GOOD = 0xFF2F7A34;
    public static final int BAD = 0xFFA3291F;
    public static final int BLUE = 0xFF2C5E9E;
    public static final int OUTLAW = 0xFF9A2E2A;
    public static final int SUSPECT = 0xFFC4702A;
    public static final int NEUTRAL = 0xFF968E7E;
    public static final int FRIEND = 0xFF3670BA;
    public static final int RESPECTED = 0xFF34884A;
    public static final int HERO = 0xFFDEAE46;

    public static final int BORDER = 9;
    public static final int MARGIN = 12;
    public static final int GAP = 4;
    public static final int BUTTON_H = 16;

    private Ui() {}

    /**
     * Every sprite lookup goes through here, so all sprite names are relative to the mod's own
     * namespace.
     */
    public static Identifier sprite(String name) {
        return VillageStanding.id(name);
    }

    public static void sprite(GuiGraphicsExtractor g, String name, int x, int y, int width, int height) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite(name), x, y, width, height);
    }

    /**
     * Same as the overload above, but passes alpha through so the sprite can be faded.
     */
    public static void sprite(GuiGraphicsExtractor g, String name, int x, int y, int width,
                              int height, float alpha) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite(name), x, y, width, height, alpha);
    }

    /**
     * Locale.ROOT keeps the lowercasing independent of the user's locale, so a Title such as HERO
     * always maps to "crest/hero".
     */
    public static String crestName(Title title) {
        return "crest/" + title.name().toLowerCase(Locale.ROOT);
    }

    /** Draws one 16x16 seal, either at its native size or as a pixel-exact integer multiple. */
    public static void crest(GuiGraphicsExtractor g, Title title, int x, int y, int scale) {
        if (scale == 1) {
            sprite(g, crestName(title), x, y, 16, 16);
            return;
        }
        // Translate then scale means the 16x16 sprite drawn at the origin lands with its top-left
        // at (x, y) and covers 16*scale pixels, e.g. 48x48 for scale 3; popMatrix must follow so
        // later draws are not scaled too.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        sprite(g, crestName(title), 0, 0, 16, 16);
        g.pose().popMatrix();
    }

    /**
     * Small crests come from a separate "crest_small/" set with a fixed 9x10 size.
     */
    public static void smallCrest(GuiGraphicsExtractor g, Title title, int x, int y) {
        sprite(g, "crest_small/" + title.name().toLowerCase(Locale.ROOT), x, y, 9, 10);
    }

    public static void smallCrest(GuiGraphicsExtractor g, Title title, int x, int y, float alpha) {
        sprite(g, "crest_small/" + title.name().toLowerCase(Locale.ROOT), x, y, 9, 10, alpha);
    }

    public static void icon(GuiGraphicsExtractor g, String name, int x, int y) {
        // iconSize returns {width, height}, so the icon's pixel size depends on the name and not
        // on the caller.
        int[] size = iconSize(name);
        sprite(g, "icon/" + name, x, y, size[0], size[1]);
    }

    /**
     * A fresh array is returned on each call; "check" gives 9x8, and any name not listed falls
     * back to 9x9.
     */
    public static int[] iconSize(String name) {
        return switch (name) {
            case "check", "arrow" -> new int[] {9, 8};
            case "swap" -> new int[] {11, 10};
            default -> new int[] {9, 9};
        };
    }

    public static void slot(GuiGraphicsExtractor g, int x, int y) {
        sprite(g, "slot", x, y, 18, 18);
    }

    /** Draws one item stack at the given position. */
    public static void item(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        g.item(stack, x, y);
    }

    public static void ink(GuiGraphicsExtractor g, Font font, Component text, int x, int y) {
        g.text(font, text, x, y, INK, false);
    }

    public static void inkCentered(GuiGraphicsExtractor g, Font font, Component text, int cx, int y) {
        // Integer halving of the text width: a 41-pixel string at cx 100 starts at x 80.
        g.text(font, text, cx - font.width(text) / 2, y, INK, false);
    }

    /**
     * Differs from ink by the LIGHT colour and by passing true as the last flag of g.text.
     */
    public static void light(GuiGraphicsExtractor g, Font font, Component text, int x, int y) {
        g.text(font, text, x, y, LIGHT, true);
    }

    /** Draws text scaled by {@code scale} from its top-left corner at (x, y). */
    public static void bigText(GuiGraphicsExtractor g, Font font, Component text,
                               int x, int y, float scale, int colour) {
        // The text is drawn at the origin after the translate, so (x, y) stays fixed and the
        // glyphs grow right and down with scale.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.text(font, text, 0, 0, colour, false);
        g.pose().popMatrix();
    }

    /**
     * An exhaustive switch expression with no default, so a new StandingTier constant will not
     * compile until it is mapped here.
     */
    public static int tierColor(StandingTier tier) {
        return switch (tier) {
            case HATED -> OUTLAW;
            case UNTRUSTED -> SUSPECT;
            case NEUTRAL -> NEUTRAL;
            case TRUSTED -> FRIEND;
            case RESPECTED -> RESPECTED;
        };
    }

    public static int titleColor(Title title) {
        return switch (title) {
            case OUTLAW -> OUTLAW;
            case SUSPECT -> SUSPECT;
            // NEUTRAL and HERO titles use darker literal shades instead of the NEUTRAL and HERO
            // constants; the other titles share the tier colours.
            case NEUTRAL -> 0xFF6E6656;
            case FRIEND -> FRIEND;
            case RESPECTED -> RESPECTED;
            case HERO -> 0xFFB07E1E;
        };
    }

    /** Maps a value, clamped to [min, max], onto a pixel offset in 0..widthPixels. */
    public static int scale(float value, int min, int max, int widthPixels) {
        // Math.max(1, max - min) keeps the divisor positive when max <= min; e.g. value 0, min
        // -100, max 100, width 198 gives (0 + 100) / 200 * 198 = 99.
        float clamped = Math.max(min, Math.min(max, value));
        return Math.round((clamped - min) / Math.max(1, max - min) * widthPixels);
    }

    /**
     * Draws the reputation bar: one coloured segment per title range (outlaw / suspect /
     * neutral / friend / respected / hero), a gloss overlay and a pin at {@code score}.
     */
    public static void standingBar(GuiGraphicsExtractor g, int x, int y, int w,
                                   float score, float alpha) {
        int min = VillageStandingClient.minScore;
        int max = VillageStandingClient.maxScore;
        int heroMin = Math.min(max, VillageStandingClient.rule("heroMin", 80));
        // alpha 0.5 rounds to 128, giving 0x80 in the top byte; below, & binds tighter than |, so
        // it becomes a | (colour & 0xFFFFFF).
        int a = Math.round(alpha * 255) << 24;
        sprite(g, "bar", x, y, w, 10, alpha);
        // The segments are inset one pixel inside the 10-pixel bar sprite, so the fill runs from
        // y+1 to y+9.
        int ix = x + 1;
        int iw = w - 2;
        // Segment i covers cuts[i] to cuts[i+1]; heroMin is already clamped to max and the last
        // cut is clamped below, and any segment that falls outside [min, max] ends up zero-width
        // and is skipped by the x1 > x0 test.
        int[] cuts = {min, -49, -9, 10, 50, heroMin, max + 1};
        int[] colours = {OUTLAW, SUSPECT, NEUTRAL, FRIEND, RESPECTED, HERO};
        for (int i = 0; i < colours.length; i++) {
            int x0 = ix + scale(cuts[i], min, max, iw);
            int x1 = ix + scale(Math.min(cuts[i + 1], max), min, max, iw);
            if (i == colours.length - 1) {
                x1 = ix + iw; // the last segment always reaches the right edge exactly
            }
            if (x1 > x0) {
                g.fill(x0, y + 1, x1, y + 9, a | colours[i] & 0xFFFFFF);
            }
        }
        sprite(g, "bar_gloss", ix, y + 1, iw, 8, alpha);
        // The pin sprite is 9 wide, so the -4 offset centres it on pinX; it starts 5 pixels above
        // the bar and ends 1 pixel below it.
        int pinX = ix + scale(score, min, max, iw);
        sprite(g, "pin", pinX - 4, y - 5, 9, 16, alpha);
    }
}
