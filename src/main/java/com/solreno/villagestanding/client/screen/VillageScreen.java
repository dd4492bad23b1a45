/*
 * Shows a village board built from a VillagePayload: the leader and the time to the count,
 * candidate rows with vote bars, the player's standing against the candidacy needs, and guard
 * hiring. init creates buttons that send VillageActionPayload messages (action 0 votes for a row
 * id, action 1 hires a guard), and extractRenderState draws the panel and rows beneath them. Each
 * row helper returns a tooltip when the mouse is over its hover area; the last one found is shown
 * after the widgets are drawn. update swaps in fresh data and rebuilds the buttons, and tick
 * closes the screen once the player walks away from the bell.
 */
package com.solreno.villagestanding.client.screen;

import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.network.VillageActionPayload;
import com.solreno.villagestanding.network.VillagePayload;
import com.solreno.villagestanding.reputation.Title;
import com.solreno.villagestanding.village.GuardRules;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * The village board: the leader, the candidates and their votes, your standing
 * against what candidacy needs, and guard hiring. Built from the
 * {@link VillagePayload} it is given.
 */
public class VillageScreen extends Screen {

    private static final int WIDTH = 264;
    private static final int HEIGHT = 200;

    private static final int ROW_H = 18;
    private static final int LIST_Y = 34;
    private static final int LIST_H = 112;

    private static final int STATUS_Y = 150;
    private static final int BOTTOM_Y = 172;

    private static final int BAR_W = 40;

    /**
     * Not final: update replaces it, and every draw and rebuild reads the current value.
     */
    private VillagePayload data;

    public VillageScreen(VillagePayload data) {
        super(Component.translatable("village_standing.village.title"));
        this.data = data;
    }

    public BlockPos bell() {
        return data.bell();
    }

    public VillagePayload data() {
        return data;
    }

    /** Replaces the shown data and rebuilds the widgets. */
    public void update(VillagePayload payload) {
        data = payload;
        // Rebuilding re-runs init, so vote and hire button states, labels and tooltips follow the
        // new payload rather than the one the buttons were made from.
        rebuildWidgets();
    }

    private int left() {
        // Centres the panel horizontally; for example, a 480-wide screen gives (480 - 264) / 2 =
        // 108. A screen narrower than the panel gives a negative value.
        return (width - WIDTH) / 2;
    }

    private int top() {
        return (height - HEIGHT) / 2;
    }

    // ---- Widgets -----------------------------------------------------------

    @Override
    protected void init() {
        int left = left();
        int top = top();

        // One vote button per row, on the row itself.
        if (data.elections()) {
            // Uses the same starting y and ROW_H step as the row loop in extractRenderState, so
            // each button lines up with the candidate row it belongs to.
            int y = top + LIST_Y + 2;
            for (VillagePayload.Row row : data.rows()) {
                boolean mine = row.id().equals(data.yourVote());

                // Action 0: vote for this row.
                CharterButton vote = new CharterButton(
                        left + WIDTH - 12 - 4 - 44,
                        y + 1, 44, Ui.BUTTON_H,
                        mine ? Component.empty() : Component.translatable("village_standing.village.vote"),
                        b -> VillageStandingClient.send(
                                new VillageActionPayload(0, row.id())));
                if (mine) vote.icon("check").setSelected(true);
                // The player's current choice stays visible as a checked, inactive button, and an
                // ineligible player sees every button disabled with a tooltip saying why.
                vote.active = data.eligible() && !mine;
                vote.setTooltip(Tooltip.create(Component.translatable(
                        mine ? "village_standing.village.voted"
                                : data.eligible() ? "village_standing.village.vote.tip"
                                : "village_standing.village.cannot_vote",
                        row.name())));

                addRenderableWidget(vote);
                y += ROW_H;
            }
        }

        // Guard hiring, only when raids are on. Action 1: hire a guard.
        if (data.raids()) {
            // The hire state arrives as a number and is mapped back to the enum before it decides
            // whether the button is active and which tooltip it shows.
            GuardRules.Hire state = hireState();
            CharterButton hire = new CharterButton(
                    left + 12 + 60, top + BOTTOM_Y, 64, Ui.BUTTON_H,
                    Component.literal(Integer.toString(data.guardCost())),
                    b -> VillageStandingClient.send(
                            new VillageActionPayload(1, VillagePayload.NONE)));
            hire.icon(new ItemStack(Items.EMERALD)).style(CharterButton.Style.GOLD);
            hire.active = state == GuardRules.Hire.OK;
            // The refusal tooltip key is built from the enum name in lower case, so DISABLED reads
            // "village_standing.guard.no.disabled"; each state needs a matching translation.
            hire.setTooltip(Tooltip.create(state == GuardRules.Hire.OK
                    ? Component.translatable("village_standing.guard.hire", data.guardMinutes())
                    : Component.translatable("village_standing.guard.no." + state.name().toLowerCase(Locale.ROOT))
                            .withStyle(ChatFormatting.RED)));
            addRenderableWidget(hire);
        }

        addRenderableWidget(new CharterButton(
                left + WIDTH - 12 - 56, top + BOTTOM_Y, 56, Ui.BUTTON_H,
                Component.translatable("gui.done"), b -> onClose()));
    }

    private GuardRules.Hire hireState() {
        GuardRules.Hire[] all = GuardRules.Hire.values();
        int i = data.hireState();
        // The index is treated as an enum ordinal; anything outside the range, such as -1 or a
        // value past the end, falls back to DISABLED, so the hire button stays inactive.
        return i >= 0 && i < all.length ? all[i] : GuardRules.Hire.DISABLED;
    }

    @Override
    public void tick() {
        super.tick();
        // Close once the player is more than 12 blocks from the bell.
        if (minecraft != null && minecraft.player != null
                && minecraft.player.distanceToSqr(Vec3.atCenterOf(data.bell())) > 12 * 12) {
            onClose();
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Nothing: extractRenderState draws the transparent background itself.
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);

        int left = left();
        int top = top();

        Ui.sprite(g, "frame", left, top, WIDTH, HEIGHT);

        Component title = Component.translatable("village_standing.village.title");
        int ribbonW = font.width(title) + 36;
        int rx = left + (WIDTH - ribbonW) / 2;
        Ui.sprite(g, "ribbon", rx, top - 5, ribbonW, 16);
        g.text(font, title, rx + (ribbonW - font.width(title)) / 2, top - 1, Ui.GOLD, true);

        // The leader row's tooltip is the starting value; any later row that reports a hover
        // replaces it, so the last match in drawing order wins.
        List<Component> tip = leaderRow(g, left + 12, top + 14, mouseX, mouseY);

        int x0 = left + 12;
        int listW = WIDTH - 24;
        Ui.sprite(g, "inset", x0, top + LIST_Y, listW, LIST_H);

        if (!data.elections()) {
            Ui.inkCentered(g, font, Component.translatable("village_standing.village.off").withColor(Ui.INK_FAINT),
                    left + WIDTH / 2, top + LIST_Y + LIST_H / 2 - 4);
        } else if (data.rows().isEmpty()) {
            Ui.inkCentered(g, font, Component.translatable("village_standing.village.nobody").withColor(Ui.INK_FAINT),
                    left + WIDTH / 2, top + LIST_Y + LIST_H / 2 - 4);
        }

        // Starts at 1 so the bar fill never divides by zero, even when every candidate has zero
        // votes.
        int maxVotes = 1;
        for (VillagePayload.Row row : data.rows()) maxVotes = Math.max(maxVotes, row.votes());

        int y = top + LIST_Y + 2;
        for (VillagePayload.Row row : data.rows()) {
            List<Component> t = candidateRow(g, x0 + 4, y, listW - 8, row, maxVotes, mouseX, mouseY);
            if (t != null) tip = t;
            y += ROW_H;
        }

        List<Component> t = statusRow(g, x0, top + STATUS_Y, mouseX, mouseY);
        if (t != null) tip = t;

        if (data.raids()) {
            t = guardRow(g, x0, top + BOTTOM_Y, mouseX, mouseY);
            if (t != null) tip = t;
        }

        // Widgets are drawn after the panel and rows so the buttons sit on top; the tooltip is
        // queued last so it is drawn over everything.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (tip != null) g.setComponentTooltipForNextFrame(font, tip, mouseX, mouseY);
    }

    // ---- Rows --------------------------------------------------------------

    /** The leader on the left, the time until the count on the right. */
    private List<Component> leaderRow(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        List<Component> tip = null;

        Ui.item(g, new ItemStack(Items.GOLDEN_HELMET), x, y);

        boolean none = data.leaderName().isEmpty();
        Component name = none ? Component.literal("-") : Component.literal(data.leaderName());
        g.text(font, name, x + 20, y + 4,
                data.youLead() ? Ui.HERO : none ? Ui.INK_FAINT : Ui.INK, false);
        if (inside(mouseX, mouseY, x, y, 20 + font.width(name), 16)) {
            tip = data.youLead()
                    ? List.of(Component.translatable("village_standing.village.you_lead").withStyle(ChatFormatting.GOLD),
                            Component.translatable("village_standing.village.perks",
                                            VillageStandingClient.rule("leadDisc", 0))
                                    .withStyle(ChatFormatting.GRAY))
                    : List.of(Component.translatable(
                            none ? "village_standing.village.no_leader" : "village_standing.village.leader"));
        }

        if (data.elections()) {
            Component time = longTime(data.ticksLeft());
            int tw = font.width(time);
            // Right-aligns the clock and the time text against x + WIDTH - 24, the right edge of
            // the list inset.
            int cx = x + WIDTH - 24 - tw - 18;
            Ui.item(g, new ItemStack(Items.CLOCK), cx, y);
            Ui.ink(g, font, time, cx + 18, y + 4);
            if (inside(mouseX, mouseY, cx, y, 18 + tw, 16)) {
                // Set after the leader check, so when both areas are hovered the countdown tooltip
                // wins.
                tip = List.of(Component.translatable("village_standing.village.count_in", time));
            }
        }
        return tip;
    }

    private List<Component> candidateRow(GuiGraphicsExtractor g, int x, int y, int w,
                                         VillagePayload.Row row, int maxVotes, int mouseX, int mouseY) {
        Title[] titles = Title.values();
        // Clamps the rank into the Title range: a rank of -1 shows the first title and a rank past
        // the end shows the last, so a bad value cannot throw.
        Title title = titles[Math.max(0, Math.min(titles.length - 1, row.rank()))];

        Ui.smallCrest(g, title, x, y + 4);

        int nx = x + 13;
        if (row.leader()) {
            g.text(font, Component.literal("♔"), nx, y + 5, Ui.HERO, false);
            nx += 10;
        }
        boolean mine = row.id().equals(data.yourVote());
        g.text(font, Component.literal(row.name()), nx, y + 5, mine ? Ui.BLUE : Ui.INK, false);

        // The vote count, then a bar of the share against the most votes.
        int barX = x + w - 44 - 6 - BAR_W;
        String votes = Integer.toString(row.votes());
        g.text(font, Component.literal(votes), barX - 4 - font.width(votes), y + 5, Ui.INK_SOFT, false);

        Ui.sprite(g, "bar", barX, y + 5, BAR_W, 8);
        // The inner bar is BAR_W - 2 = 38 pixels; for example, 3 votes against a most of 4 gives
        // 38 * 3 / 4 = 28.5, which rounds to 29.
        int fill = Math.round((float) ((BAR_W - 2) * row.votes()) / Math.max(1, maxVotes));
        if (fill > 0) {
            g.fill(barX + 1, y + 6, barX + 1 + fill, y + 12,
                    row.leader() ? Ui.HERO : 0xFF34884A);
        }

        // The hover area stops at the bar's right end, so hovering the vote button shows its own
        // tooltip instead of this one.
        if (inside(mouseX, mouseY, x, y, barX + BAR_W - x, 18)) {
            return List.of(
                    Component.literal(row.name()).withStyle(title.color()),
                    Component.translatableWithFallback(title.key(), title.fallback())
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("village_standing.village.votes", row.votes())
                            .withStyle(ChatFormatting.GRAY));
        }
        return null;
    }

    /** Your score and minutes near the village, against what standing needs. */
    private List<Component> statusRow(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        List<Component> tip = null;

        int heroMin = VillageStandingClient.rule("heroMin", 80);
        // Picks the title matching the minimum score, using the server's heroMin rule (80 when
        // absent), so the crest shows the rank candidacy needs.
        Title need = Title.of(data.minScore(), heroMin);
        boolean rankOk = VillageStandingClient.clientScore >= data.minScore();

        Ui.crest(g, need, x, y, 1);
        Component rank = Component.literal(data.minScore() + "+");
        g.text(font, rank, x + 19, y + 4, rankOk ? Ui.GOOD : Ui.BAD, false);
        int rw = 19 + font.width(rank);
        if (inside(mouseX, mouseY, x, y, rw, 16)) {
            tip = List.of(Component.translatable("village_standing.village.need_rank",
                    Component.translatableWithFallback(need.key(), need.fallback())));
        }

        int cx = x + rw + 12;
        boolean timeOk = data.minutesNear() >= data.minutesNeeded();
        Ui.item(g, new ItemStack(Items.CLOCK), cx, y);

        int bx = cx + 18;
        // Fill width, inside the bar's one-pixel border.
        int barW = 58;
        Ui.sprite(g, "bar", bx, y + 4, barW + 2, 8);
        // A zero or negative requirement shows a full bar. Otherwise minutes are capped at the
        // requirement first, so the fill never exceeds barW; for example, 30 of 45 minutes gives
        // 58 * 30 / 45 = 38.7, which rounds to 39.
        int fill = data.minutesNeeded() <= 0 ? barW
                : Math.round((float) barW * Math.min(data.minutesNear(), data.minutesNeeded()) / data.minutesNeeded());
        if (fill > 0) {
            g.fill(bx + 1, y + 5, bx + 1 + fill, y + 11, timeOk ? Ui.GOOD : 0xFF3670BA);
        }
        Component mins = Component.literal(
                Math.min(data.minutesNear(), 99999) + "/" + data.minutesNeeded());
        g.text(font, mins, bx + barW + 6, y + 4, timeOk ? Ui.GOOD : Ui.INK_SOFT, false);
        if (inside(mouseX, mouseY, cx, y, 18 + barW + 6 + font.width(mins), 16)) {
            tip = List.of(Component.translatable("village_standing.village.need_time",
                    data.minutesNear(), data.minutesNeeded()));
        }

        if (data.eligible()) {
            // Sits at the right edge of the list width, the same line the leader row's clock
            // aligns to.
            Ui.icon(g, "check", x + WIDTH - 24 - 13, y + 4);
        }
        return tip;
    }

    /** Guards hired, against the most allowed. */
    private List<Component> guardRow(GuiGraphicsExtractor g, int x, int y, int mouseX, int mouseY) {
        Ui.item(g, new ItemStack(Items.IRON_GOLEM_SPAWN_EGG), x, y);

        Component count = Component.literal(data.guards() + "/" + data.guardsMax());
        g.text(font, count, x + 18, y + 4,
                data.guards() >= data.guardsMax() ? Ui.BAD : Ui.INK, false);

        if (inside(mouseX, mouseY, x, y, 18 + font.width(count), 16)) {
            return List.of(Component.translatable("village_standing.guard.count",
                    data.guards(), data.guardsMax()));
        }
        return null;
    }

    // ---- Helpers -----------------------------------------------------------

    /** Whole hours from an hour up, otherwise the bounty board's short form. */
    private static Component longTime(int ticks) {
        // 24000 * 3 = 72000 ticks is one hour here, since the result divides by 72000; for
        // example, 150000 ticks shows 2 whole hours, with the remainder dropped.
        if (ticks >= 24000 * 3) {
            return Component.translatable("village_standing.time.hours_short", ticks / 72000);
        }
        return BountyBoardScreen.shortTime(ticks);
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // The left and top edges count as inside and the right and bottom edges do not, so
        // touching areas never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the board is open, which tick relies on to
        // notice the player moving away.
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The close key is handled first and the event consumed, so the base screen never sees it.
        if (ScreenKeys.isCloseKey(this, event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
