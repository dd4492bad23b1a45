/*
 * Draws the reputation panel on the in-game HUD, a strip of tracked bounty tasks beside it, and a
 * price hint under the crosshair when the player aims at a villager. It also builds the rank badge
 * used in chat text. All state is static. clientTick counts down displayTicks, which
 * triggerDisplay sets, and eases animatedScore toward VillageStandingClient.clientScore, so
 * render's fade-out and bar animation only advance while clientTick keeps being called. reset
 * clears that state, and the next clientTick then snaps the bar to the current score instead of
 * sliding it up from 0.
 */
package com.solreno.villagestanding.client.hud;

import com.solreno.villagestanding.bounty.BountyState;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig;
import com.solreno.villagestanding.client.screen.BountyBoardScreen;
import com.solreno.villagestanding.client.screen.ReputationStatusScreen;
import com.solreno.villagestanding.client.screen.Ui;
import com.solreno.villagestanding.network.BountyTrackerPayload;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.reputation.Title;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ReputationHudOverlay {
    private static final int W = 168;
    private static final int H = 30;
    private static final int MARGIN = 8;
    /**
     * In DYNAMIC mode the panel stays up for this many clientTick calls after triggerDisplay, and
     * it fades during the last 20 of them.
     */
    private static final int DISPLAY_DURATION = 140;
    private static final int TRACKER_H = 20;
    /**
     * Half the width of the band centred on the screen that bottom-corner panels must not overlap;
     * see the check in render.
     */
    private static final int HOTBAR_HALF = 95;
    private static int displayTicks = 0;
    /**
     * Integer.MIN_VALUE marks "not seeded yet", which makes the next clientTick jump animatedScore
     * to the target.
     */
    private static int lastKnownScore = Integer.MIN_VALUE;
    private static float animatedScore = 0;

    private ReputationHudOverlay() {
    }

    public static void triggerDisplay() {
        displayTicks = DISPLAY_DURATION;
    }

    public static void reset() {
        displayTicks = 0;
        lastKnownScore = Integer.MIN_VALUE;
        animatedScore = 0;
    }

    public static void clientTick() {
        if (displayTicks > 0) {
            displayTicks--;
        }

        int target = VillageStandingClient.clientScore;
        // Closes 18% of the remaining gap on each call. Going from 0 toward 50 gives 9, then
        // 16.38, and so on, so the approach slows as it nears the target.
        animatedScore += (target - animatedScore) * 0.18f;
        // Without this snap the float would keep creeping toward the target and never land on it
        // exactly.
        if (Math.abs(target - animatedScore) < 0.01f) {
            animatedScore = target;
        }

        if (lastKnownScore == Integer.MIN_VALUE) {
            lastKnownScore = target;
            animatedScore = target;
        }
    }

    /**
     * The rank to display for a score, using the synced Hero threshold.
     */
    private static Title title(int score) {
        // Uses the synced Hero threshold, with 80 as the default argument, so the rank always
        // matches the server's cutoff.
        return Title.of(score, VillageStandingClient.rule("heroMin", 80));
    }

    public static void render(GuiGraphicsExtractor graphics) {
        VillageStandingClientConfig.Data config = VillageStandingClientConfig.get();
        // Villager info is independent of the HUD being hidden — it only needs the feature enabled and the
        // player looking at a villager. It renders even when the reputation HUD is off.
        renderVillagerInfo(graphics, config);
        if (config.hudMode == VillageStandingClientConfig.HudMode.HIDDEN) {
            return;
        }
        if (!VillageStandingClient.hasData || !VillageStandingClient.serverEnabled || !VillageStandingClient.started) {
            return;
        }

        // DYNAMIC mode shows the panel only while a triggerDisplay countdown is running. Other
        // non-hidden modes keep it up.
        if (config.hudMode == VillageStandingClientConfig.HudMode.DYNAMIC && displayTicks <= 0) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.gui.hud.isHidden()) {
            return;
        }
        // The merchant screen shows its own trade badge; skip the HUD panel there.
        if (client.gui.screen() instanceof MerchantScreen && TradeBadge.label() != null) {
            return;
        }
        Font font = client.font;
        int sw = graphics.guiWidth();
        int sh = graphics.guiHeight();

        int x;
        int y;
        // The example positions assume a 320-wide screen. TOP_CENTER gives x = (320 - 168) / 2 =
        // 76. The right-hand positions put the panel's right edge MARGIN in from the screen edge.
        switch (config.hudPosition) {
            case TOP_CENTER -> {
                x = (sw - W) / 2;
                y = MARGIN;
            }
            case TOP_RIGHT -> {
                x = sw - W - MARGIN;
                y = MARGIN;
            }
            case BOTTOM_LEFT -> {
                x = MARGIN;
                y = sh - H - MARGIN;
            }
            case BOTTOM_RIGHT -> {
                x = sw - W - MARGIN;
                y = sh - H - MARGIN;
            }
            case ABOVE_HOTBAR -> {
                x = (sw - W) / 2;
                y = sh - 58 - H;
            }
            default -> {
                x = MARGIN;
                y = MARGIN;
            }
        }

        boolean bottom = config.hudPosition == VillageStandingClientConfig.HudPosition.BOTTOM_LEFT
            || config.hudPosition == VillageStandingClientConfig.HudPosition.BOTTOM_RIGHT;
        // A bottom-corner panel that reaches into the centre band gets lifted to the ABOVE_HOTBAR
        // height. At sw = 320 the band is 65..255, and BOTTOM_LEFT spans 8..176, so it moves up.
        // At sw = 1000 the band is 405..595, and the panel stays in its corner.
        if (bottom && x < sw / 2 + HOTBAR_HALF && x + W > sw / 2 - HOTBAR_HALF) {
            y = sh - 58 - H;
        }

        // The tracker goes below the panel only when panel, gap and tracker all fit in the top
        // half of the screen. Otherwise it goes above, so bottom placements grow upward.
        boolean below = y + H + TRACKER_H + 2 <= sh / 2;

        // The whole badge fades together, down to a small floor.
        float alpha = 1.0f;
        if (config.hudMode == VillageStandingClientConfig.HudMode.DYNAMIC && displayTicks < 20) {
            // The alpha falls linearly over the last 20 ticks. At 10 ticks left it is 0.5, and it
            // never drops below 0.06.
            alpha = Math.max(0.06f, displayTicks / 20f);
        }
        // Moves the alpha into the top byte of an ARGB colour. For example, 0.5 becomes 128 << 24,
        // which the text colours then OR with their 24-bit RGB.
        int a = Math.round(alpha * 255) << 24;

        int score = VillageStandingClient.clientScore;
        Title title = title(score);

        Ui.sprite(graphics, "hud_plaque", x, y, W, H, alpha);
        Ui.crest(graphics, title, x + 5, y + 7, 1);

        Component name = Component.translatableWithFallback(title.key(), title.fallback());
        graphics.text(font, name, x + 26, y + 4, a | (rankLightColor(title) & 0xFFFFFF), true);

        if (config.showScoreNumber) {
            // Only positive scores get an explicit "+". Negative numbers already carry "-", and
            // zero prints as "0".
            Component number = Component.literal((score > 0 ? "+" : "") + score);
            graphics.text(font, number, x + W - 6 - font.width(number), y + 4, a | 0xF6EAD0, true);
        }

        // The bar uses the eased score, so it slides after a change while the number beside it
        // jumps straight to the new value.
        Ui.standingBar(graphics, x + 26, y + 16, W - 32, animatedScore, alpha);

        // In DYNAMIC mode alpha drops below 0.99 for the whole 20-tick fade, so the tracker
        // disappears as soon as fading starts instead of fading with the panel.
        if (config.showBountyTracker && alpha >= 0.99f) {
            renderTracker(graphics, font, x, below ? y + H + 2 : y - TRACKER_H - 2);
        }
    }

    /** The pinned-task strip under (or over) the badge; hidden outright when nothing is tracked. */
    private static void renderTracker(GuiGraphicsExtractor g, Font font, int x, int y) {
        List<BountyTrackerPayload.Job> jobs = VillageStandingClient.trackedJobs;
        if (jobs == null || jobs.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();

        // Lay the chips out: measure them all, then take as many as fit the plaque.
        List<Integer> widths = new ArrayList<>();
        List<Component> labels = new ArrayList<>();
        List<Boolean> ready = new ArrayList<>();
        for (BountyTrackerPayload.Job j : jobs) {
            // Tasks with an item count what the player is carrying now. Tasks without one fall
            // back to the progress value the server sent.
            int have = j.item().isEmpty() ? j.progress() : countInInventory(mc, j.item());
            boolean done = j.status() == BountyState.COMPLETE || have >= j.amount();
            Component label = done ? Component.empty()
                : Component.literal(Math.min(have, j.amount()) + "/" + j.amount());
            labels.add(label);
            ready.add(done);
            // Each chip is 18 wide for the item icon, plus 9 for the check mark when done, or else
            // the width of the "have/amount" text.
            widths.add(18 + (done ? 9 : font.width(label)));
        }
        // Starting at -6 means n chips count only the n - 1 gaps of 6 between them.
        int total = -6;
        for (int w : widths) total += w + 6;
        // Use the full width when every chip fits; otherwise leave room for the overflow count.
        int room = total <= 158 ? 158 : W - 26;
        int shown = 0;
        int used = -6;
        for (int w : widths) {
            if (used + 6 + w > room) break;
            used += w + 6;
            shown++;
        }

        Ui.sprite(g, "hud_plaque", x, y, W, TRACKER_H);
        int cx = x + 5;
        for (int i = 0; i < shown; i++) {
            BountyTrackerPayload.Job j = jobs.get(i);
            Ui.item(g, icon(j), cx, y + 2);
            if (ready.get(i)) {
                Ui.icon(g, "check", cx + 18, y + 6);
            } else {
                // Text colour marks the task kind: red for PENANCE, gold for WEEKLY, light for the
                // rest.
                int color = j.kind() == BountyTrackerPayload.PENANCE ? 0xFFE06A5E
                    : j.kind() == BountyTrackerPayload.WEEKLY ? Ui.GOLD : Ui.LIGHT;
                g.text(font, labels.get(i), cx + 18, y + 6, color, true);
            }
            // Steps by the same width plus 6 that the measuring loop used, so the drawn chips
            // match the count chosen above.
            cx += widths.get(i) + 6;
        }
        if (shown < jobs.size()) {
            // The overflow count is right-aligned 6 in from the plaque edge, the same inset as the
            // score number on the main panel.
            g.text(font, Component.literal("+" + (jobs.size() - shown)),
                x + W - 6 - font.width("+" + (jobs.size() - shown)), y + 6, 0xFFD8D0C0, true);
        }
    }

    /** The task's item icon, or the board's task icon when the task has no item. */
    private static ItemStack icon(BountyTrackerPayload.Job j) {
        if (!j.item().isEmpty()) {
            Identifier id = Identifier.tryParse(j.item());
            // An item string that cannot be parsed as an identifier shows as paper.
            return new ItemStack(id == null ? Items.PAPER : BuiltInRegistries.ITEM.getValue(id));
        }
        // Tasks without an item get their icon from the bounty board screen, keyed by the task id.
        return BountyBoardScreen.taskIcon(j.id());
    }

    private static int countInInventory(Minecraft mc, String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        // An unparseable id or a missing player counts as zero held.
        if (id == null || mc.player == null) {
            return 0;
        }
        Item item = BuiltInRegistries.ITEM.getValue(id);
        Inventory inv = mc.player.getInventory();
        int have = 0;
        // Sums stack counts over every slot the inventory reports, so items split across several
        // stacks add up.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(item)) {
                have += inv.getItem(i).getCount();
            }
        }
        return have;
    }

    /**
     * The rank's light-theme colour as ARGB; callers mask off the alpha to apply their own fade.
     */
    private static int rankLightColor(Title title) {
        // An enum switch expression with no default must cover every Title. Adding a rank without
        // adding a colour here fails to compile.
        return switch (title) {
            case OUTLAW -> 0xFFE06A5E;
            case SUSPECT -> 0xFFF0A050;
            case NEUTRAL -> 0xFFD8D0C0;
            case FRIEND -> 0xFF8CC4FF;
            case RESPECTED -> 0xFF8EE08E;
            case HERO -> Ui.GOLD;
        };
    }

    /** The rank badge for a score, optionally followed by the signed number. */
    public static MutableComponent badge(StandingTier tier, int score, boolean showNumber) {
        Title title = title(score);
        MutableComponent text = Component.translatableWithFallback(title.key(), title.fallback()).withStyle(title.color());
        if (showNumber) {
            text.append(Component.literal(" (" + (score > 0 ? "+" : "") + score + ")")
                .withStyle(ChatFormatting.WHITE));
        }
        return text;
    }

    private static void renderVillagerInfo(GuiGraphicsExtractor graphics, VillageStandingClientConfig.Data config) {
        if (!config.showVillagerInfo || !VillageStandingClient.hasData || !VillageStandingClient.serverEnabled
                || !VillageStandingClient.started) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        // Only shows during normal play. Any open screen hides the hint.
        if (client.player == null || client.gui.hud.isHidden() || client.gui.screen() != null) {
            return;
        }
        if (!(client.crosshairPickEntity instanceof Villager)) {
            return;
        }
        int score = VillageStandingClient.clientScore;
        StandingTier tier = StandingTier.fromScore(score);
        // A NEUTRAL tier has nothing to report, so it draws nothing.
        if (tier == StandingTier.NEUTRAL) {
            return;
        }
        // The price line under the crosshair: a refusal mark, or the price change in percent.
        Component price;
        // If the hatedRefuse rule is on, which is the default argument 1, a hated player sees a
        // red cross instead of a percentage.
        if (tier == StandingTier.HATED && VillageStandingClient.rule("hatedRefuse", 1) == 1) {
            price = Component.literal("✖").withStyle(ChatFormatting.RED);
        } else {
            int pct = ReputationStatusScreen.pricePercent(tier);
            if (pct == 0) {
                return; // no price effect, nothing to show
            }
            // Negative percentages are cheaper and are shown as a positive amount. For example,
            // -10 reads as 10 in the cheaper message.
            price = pct < 0
                ? Component.translatable("village_standing.villager_info.cheaper", -pct).withStyle(ChatFormatting.GREEN)
                : Component.translatable("village_standing.villager_info.dearer", pct).withStyle(ChatFormatting.RED);
        }
        // Width is 12 for the crest plus the text. That centres the whole pair horizontally, 10
        // below the screen's middle.
        int w = 12 + client.font.width(price);
        int x = (graphics.guiWidth() - w) / 2;
        int y = graphics.guiHeight() / 2 + 10;
        Ui.smallCrest(graphics, title(score), x, y);
        graphics.text(client.font, price, x + 12, y + 1, 0xFFFFFFFF, true);
    }

    /** Delegates to {@link Ui#scale}. */
    public static int scale(float value, int min, int max, int width) {
        return Ui.scale(value, min, max, width);
    }
}
