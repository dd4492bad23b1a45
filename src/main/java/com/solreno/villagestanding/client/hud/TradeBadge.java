/*
 * Works out the price change the player gets from villagers and draws it as a small badge on the
 * merchant screen, with a tooltip on hover. percent takes the tier's percentage from
 * ReputationStatusScreen and subtracts a leader bonus. That bonus depends on synced rules and
 * where the player stands. label formats the result as "+N%" or "-N%", or returns null. The HUD
 * overlay also calls label to decide whether to skip its own panel on the merchant screen. render
 * must run on every merchant-screen frame: it overwrites the static shownLastFrame, and when it
 * draws, it records the badge's rectangle in lastArea.
 */
package com.solreno.villagestanding.client.hud;

import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig;
import com.solreno.villagestanding.client.screen.ReputationStatusScreen;
import com.solreno.villagestanding.client.screen.Ui;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.reputation.Title;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TradeBadge {
    public static final int H = 16;
    public static boolean shownLastFrame;
    /**
     * Holds x, y, width and height of the last badge drawn, in the same coordinates as the mouse
     * position. When no badge is drawn it keeps its previous value.
     */
    public static final int[] lastArea = new int[4];

    private TradeBadge() {
    }

    public static int percent() {
        StandingTier tier = StandingTier.fromScore(VillageStandingClient.clientScore);
        int pct = ReputationStatusScreen.pricePercent(tier);
        // No leader bonus for hated players or when trade discounts are off.
        if (tier == StandingTier.HATED
                || VillageStandingClient.rule("tradeDiscounts", 1) == 0) return pct;
        // Subtracting the bonus deepens the discount. A tier value of -10 with a 5 bonus gives
        // -15.
        return pct - leaderBonus();
    }

    /**
     * The leader discount from the synced leader position, dimension hash and radius;
     * 0 when off, out of range, or in another dimension.
     */
    private static int leaderBonus() {
        int disc = VillageStandingClient.rule("leadDisc", 0);
        LocalPlayer player = Minecraft.getInstance().player;
        if (disc <= 0 || player == null) return 0;
        // The dimension is compared through the hash of its identifier string, because the synced
        // rule carries only that int.
        if (player.level().dimension().identifier().toString().hashCode() != VillageStandingClient.rule("leadDim", 0)) return 0;
        // Adding 0.5 measures from the centre of the leader's block instead of its corner.
        double dx = player.getX() - (VillageStandingClient.rule("leadX", 0) + 0.5);
        double dy = player.getY() - (VillageStandingClient.rule("leadY", 0) + 0.5);
        double dz = player.getZ() - (VillageStandingClient.rule("leadZ", 0) + 0.5);
        int r = VillageStandingClient.rule("leadR", 48);
        // Compares squared distances, so no square root is needed. The cast comes before the
        // multiply, so r * r is computed as a double. With the default radius of 48, offsets of
        // 30, 30 and 0 give 1800, which is within 2304, so the bonus applies.
        return dx * dx + dy * dy + dz * dz <= (double) r * r ? disc : 0;
    }

    /** The effective price label for the merchant screen; null without data, with villager info off, or at no change. */
    public static Component label() {
        if (!VillageStandingClient.hasData || !VillageStandingClient.serverEnabled || !VillageStandingClientConfig.get().showVillagerInfo) return null;
        int pct = percent();
        if (pct == 0) return null;
        // The sign is written explicitly and the magnitude is taken separately, so -15 gives
        // "-15%" and 15 gives "+15%".
        return Component.literal((pct > 0 ? "+" : "-") + Math.abs(pct) + "%");
    }

    /** Draws the small left-side box. Call every merchant-screen frame. */
    public static void render(GuiGraphicsExtractor g, Font font,
                              int imageWidth, int leftPos, int topPos, int mouseX, int mouseY) {
        Component label = label();
        // Set before the early return, so a frame with no label also records that the badge was
        // not shown.
        shownLastFrame = label != null;
        if (label == null) return;

        int score = VillageStandingClient.clientScore;
        Title title = Title.of(score, VillageStandingClient.rule("heroMin", 80));
        int pct = percent();
        // 18 for the crest column, then the text, then 6 of right padding.
        int w = 18 + font.width(label) + 6;
        int x = 0, y = -H + 1; // at the frame's top edge
        Ui.sprite(g, "hud_plaque", x, y, w, H);
        Ui.smallCrest(g, title, x + 6, y + 3);
        g.text(font, label, x + 18, y + 4,
            pct < 0 ? 0xFF8EE08E : 0xFFE06A5E, true);

        // Drawing uses positions relative to the frame, while the hit test and lastArea add
        // leftPos and topPos to give the same box in mouse coordinates.
        int ax = leftPos + x, ay = topPos + y;
        lastArea[0] = ax; lastArea[1] = ay; lastArea[2] = w; lastArea[3] = H;

        // The right and bottom edges are exclusive, so the hover box is exactly w by H.
        if (mouseX >= ax && mouseX < ax + w && mouseY >= ay && mouseY < ay + H) {
            MutableComponent price = pct < 0
                ? Component.translatable("village_standing.price.cheaper", -pct)
                : Component.translatable("village_standing.price.dearer", pct);
            g.setComponentTooltipForNextFrame(font, List.of(
                Component.translatableWithFallback(title.key(), title.fallback()).withStyle(title.color()),
                price.withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }
}
