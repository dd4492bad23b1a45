/*
 * Lays out and draws a reputation panel of fixed size, centred on the window, with a row of tab
 * buttons, a content inset and a footer of buttons. init builds the widgets from the current tab
 * list and the static moreOpen flag. Each frame, extractRenderState draws the frame, hands the
 * inset to one render method chosen by activeTab, lets the widgets draw, then shows the tooltip of
 * the first hover rectangle under the mouse. The render methods read client state from
 * VillageStandingClient and server values through rule, and they refill the hovers list every
 * frame, so hover regions follow what was just drawn. The chosen tab and the footer's expanded
 * state are kept in static fields, so they carry over to the next instance of the screen.
 */
package com.solreno.villagestanding.client.screen;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig;
import com.solreno.villagestanding.client.hud.ReputationHudOverlay;
import com.solreno.villagestanding.commands.ReputationCommand;
import com.solreno.villagestanding.network.LeaderboardPayload;
import com.solreno.villagestanding.reputation.Reasons;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.reputation.Title;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The reputation screen: a framed panel with overview, how-to, history and
 * ranking tabs. Most numbers carry a hover tooltip explaining them.
 */
public class ReputationStatusScreen extends Screen {

    /**
     * Outer panel size in GUI pixels; left() and top() centre this box, and every other offset
     * below is relative to its corner.
     */
    public static final int WIDTH = 360;
    public static final int HEIGHT = 224;

    /**
     * Tab row position and button size, relative to the panel corner; init leaves a 4-pixel gap
     * between buttons.
     */
    private static final int TAB_Y = 15;
    private static final int TAB_W = 80;
    private static final int TAB_H = 20;

    public static final int CONTENT_X = 12;
    public static final int CONTENT_Y = 39;
    /**
     * With WIDTH 360 and CONTENT_X 12 this is 336, leaving equal 12-pixel margins on both sides of
     * the inset.
     */
    private static final int CONTENT_W = WIDTH - CONTENT_X * 2;
    private static final int CONTENT_H = 150;

    /**
     * Vertical offset of the footer button row, below the inset, which ends at 39 + 150 = 189.
     */
    private static final int FOOTER_Y = 195;
    
    /**
     * Three rows of three characters read by renderBoardRecipe: P draws paper, E an emerald, W oak
     * planks, and the space leaves an empty slot with no hover.
     */
    private static final String[] BOARD_PATTERN = {"PPP", "WEW", "W W"};

    /**
     * Static, so the last chosen tab outlives this instance; a new screen opens on it through the
     * activeTab initialiser.
     */
    private static String lastTab = "overview";
    private static boolean moreOpen = false;

    private String activeTab = lastTab;
    /**
     * tabs and tabButtons are filled together in init, so index i in one matches index i in the
     * other; setTab relies on this pairing.
     */
    private final List<String> tabs = new ArrayList<>();
    private final List<CharterButton> tabButtons = new ArrayList<>();
    /**
     * Tooltip regions gathered while drawing; cleared at the start of every frame and scanned
     * after the widgets are drawn.
     */
    private final List<Hover> hovers = new ArrayList<>();

    /**
     * A stack that is not null gives an item tooltip; otherwise lines are shown as a text tooltip.
     */
    private record Hover(int x, int y, int w, int h, List<Component> lines, ItemStack stack) {
        /**
         * Half-open bounds: the pixel at x + w or y + h is outside, so neighbouring cells that
         * share an edge never both match.
         */
        boolean contains(int mx, int my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    public ReputationStatusScreen() {
        super(Component.translatable("village_standing.screen.title"));
    }

    /**
     * Every value the server can configure is read through this helper, and each call site passes
     * its own default.
     */
    private static int rule(String key, int fallback) {
        return VillageStandingClient.rule(key, fallback);
    }

    /**
     * Hides the ranking only for a local singleplayer world that has not been opened to LAN; on
     * multiplayer, or when no integrated server instance is returned, the tab is shown.
     */
    private static boolean showRanking() {
        Minecraft mc = Minecraft.getInstance();
        return !mc.hasSingleplayerServer()
                || mc.getSingleplayerServer() == null
                || mc.getSingleplayerServer().isPublished();
    }

    /**
     * Centres the panel horizontally; for example a 480-pixel-wide screen gives (480 - 360) / 2 =
     * 60.
     */
    private int left() {
        return (this.width - WIDTH) / 2;
    }

    private int top() {
        return (this.height - HEIGHT) / 2;
    }

    /**
     * The default arm covers "overview" and any other tab name.
     */
    private static ItemStack tabIcon(String tab) {
        return new ItemStack(switch (tab) {
            case "history" -> Items.CLOCK;
            case "ranking" -> Items.GOLDEN_HELMET;
            case "how" -> Items.BOOK;
            default -> Items.BELL;
        });
    }

    /**
     * Runs on first open and again on every resize or rebuildWidgets call, so the lists are
     * cleared before they are refilled.
     */
    @Override
    protected void init() {
        super.init();
        VillageStandingClient.started = true;
        int left = left();
        int top = top();

        tabs.clear();
        tabs.add("overview");
        tabs.add("how");
        tabs.add("history");
        if (showRanking()) {
            tabs.add("ranking");
        }
        // The remembered tab may be "ranking" from a multiplayer session while ranking is now
        // hidden, so it falls back to the overview.
        if (!tabs.contains(activeTab)) {
            activeTab = "overview";
        }
        // Opening straight onto the ranking tab does not go through setTab, so the leaderboard
        // request is made here too.
        if (activeTab.equals("ranking")) {
            VillageStandingClient.requestLeaderboard();
        }

        tabButtons.clear();
        // Total tab row width including 4-pixel gaps: four tabs give 4*80 + 3*4 = 332, centred at
        // left + 14; three tabs give 248, centred at left + 56.
        int tabsW = tabs.size() * TAB_W + (tabs.size() - 1) * 4;
        int tabX = left + (WIDTH - tabsW) / 2;
        for (int i = 0; i < tabs.size(); i++) {
            String tab = tabs.get(i);
            // Each lambda captures its own tab string, so a click selects that tab without looking
            // up the index.
            CharterButton button = addRenderableWidget(new CharterButton(
                    tabX + i * (TAB_W + 4), top + TAB_Y, TAB_W, TAB_H,
                    Component.translatable("village_standing.screen.tab." + tab),
                    b -> setTab(tab)));
            button.style(CharterButton.Style.TAB)
                    .icon(tabIcon(tab))
                    .setSelected(activeTab.equals(tab));
            tabButtons.add(button);
        }

        int by = top + FOOTER_Y;
        // The More/Less toggle flips the static flag and calls rebuildWidgets, which reruns init
        // so the three extra buttons are added or dropped.
        addRenderableWidget(new CharterButton(left + CONTENT_X, by, 56, Ui.BUTTON_H,
                Component.translatable(moreOpen ? "village_standing.screen.less" : "village_standing.screen.more"),
                b -> {
                    moreOpen = !moreOpen;
                    this.rebuildWidgets();
                }));

        if (moreOpen) {
            // Placed just right of the 56-pixel More button with a 4-pixel gap.
            CharterButton mode = addRenderableWidget(new CharterButton(left + CONTENT_X + 56 + 4, by, 80, Ui.BUTTON_H,
                    hudModeText(),
                    b -> {
                        // Each click cycles the HUD mode, saves the config, relabels this button
                        // and pokes the HUD overlay.
                        VillageStandingClientConfig.Data cfg = VillageStandingClientConfig.get();
                        cfg.hudMode = cfg.hudMode.next();
                        VillageStandingClientConfig.save();
                        b.setMessage(hudModeText());
                        ReputationHudOverlay.triggerDisplay();
                    }));
            mode.setTooltip(Tooltip.create(Component.translatable("village_standing.screen.hud_mode.tooltip")));

            // Offset 12 + 56 + 4 + 80 + 4 = 156 from the panel's left edge, to the right of the
            // mode button.
            int posX = left + CONTENT_X + 56 + 4 + 80 + 4;
            addRenderableWidget(new CharterButton(posX, by, 104, Ui.BUTTON_H, hudPosText(),
                    b -> {
                        VillageStandingClientConfig.Data cfg = VillageStandingClientConfig.get();
                        cfg.hudPosition = cfg.hudPosition.next();
                        VillageStandingClientConfig.save();
                        b.setMessage(hudPosText());
                        ReputationHudOverlay.triggerDisplay();
                    }));

            // An icon-only toggle; its selected state and tooltip mirror showBountyTracker, so
            // both are refreshed after each flip.
            CharterButton tracker = addRenderableWidget(new CharterButton(posX + 104 + 4, by, 18, Ui.BUTTON_H, Component.empty(),
                    b -> {
                        VillageStandingClientConfig.Data cfg = VillageStandingClientConfig.get();
                        cfg.showBountyTracker = !cfg.showBountyTracker;
                        VillageStandingClientConfig.save();
                        ((CharterButton) b).setSelected(cfg.showBountyTracker);
                        // The tooltip is rebuilt because Tooltip.create captures the on/off text
                        // at the moment it is called.
                        b.setTooltip(Tooltip.create(trackerText()));
                        ReputationHudOverlay.triggerDisplay();
                    }));
            tracker.icon(boardStack()).setSelected(VillageStandingClientConfig.get().showBountyTracker);
            tracker.setTooltip(Tooltip.create(trackerText()));
        }

        // Right-aligned so its right edge sits at the content margin: left + 360 - 12 - 56 = left
        // + 292.
        addRenderableWidget(new CharterButton(left + WIDTH - CONTENT_X - 56, by, 56, Ui.BUTTON_H,
                Component.translatable("gui.done"), b -> this.onClose()));
    }

    private static Component hudModeText() {
        return Component.translatable("village_standing.screen.hud_mode",
                VillageStandingClientConfig.get().hudMode.label());
    }

    private static Component trackerText() {
        return Component.translatable("village_standing.screen.tracker.tooltip",
                Component.translatable(VillageStandingClientConfig.get().showBountyTracker ? "options.on" : "options.off"));
    }

    private static Component hudPosText() {
        return Component.translatable("village_standing.screen.hud_position",
                VillageStandingClientConfig.get().hudPosition.label());
    }

    /**
     * Updates both the instance and the static remembered tab, asks for a fresh leaderboard every
     * time ranking is chosen, then reselects buttons by index through the tabs/tabButtons pairing.
     */
    private void setTab(String tab) {
        this.activeTab = tab;
        lastTab = tab;
        if (tab.equals("ranking")) {
            VillageStandingClient.requestLeaderboard();
        }
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).setSelected(tabs.get(i).equals(activeTab));
        }
    }

    /**
     * Left empty; the transparent background is drawn at the start of extractRenderState instead.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(g);
        // Cleared before any render method runs, so regions from a previous tab or frame never
        // linger.
        hovers.clear();
        int left = left();
        int top = top();

        Ui.sprite(g, "frame", left, top, WIDTH, HEIGHT);

        Component header = Component.translatable("village_standing.screen.header");
        // The ribbon is 36 pixels wider than the header text, 18 on each side, and the text is
        // centred inside it.
        int ribbonW = this.font.width(header) + 36;
        int rx = left + (WIDTH - ribbonW) / 2;
        // Starts 5 pixels above the panel so the ribbon overlaps the frame's top edge.
        Ui.sprite(g, "ribbon", rx, top - 5, ribbonW, 16);
        g.text(this.font, header, rx + (ribbonW - this.font.width(header)) / 2, top - 1, Ui.GOLD, true);

        int x0 = left + CONTENT_X;
        int y0 = top + CONTENT_Y;
        Ui.sprite(g, "inset", x0, y0, CONTENT_W, CONTENT_H);

        switch (activeTab) {
            case "how" -> renderHow(g, x0, y0);
            case "history" -> renderHistory(g, x0, y0);
            case "ranking" -> renderRanking(g, x0, y0);
            default -> renderOverview(g, x0, y0);
        }

        // Widgets are drawn after the tab content, so the buttons sit on top of it; the tooltip
        // pass follows so it can cover both.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // Only the first matching region shows a tooltip, so regions added earlier win where they
        // overlap.
        for (Hover h : hovers) {
            if (!h.contains(mouseX, mouseY)) {
                continue;
            }
            if (h.stack() != null) {
                g.setTooltipForNextFrame(this.font, h.stack(), mouseX, mouseY);
            } else {
                g.setComponentTooltipForNextFrame(this.font, h.lines(), mouseX, mouseY);
            }
            break;
        }
    }

    private void text(GuiGraphicsExtractor g, Component text, int x, int y) {
        Ui.ink(g, this.font, text, x, y);
    }

    private void hover(int x, int y, int w, int h, Component... lines) {
        hovers.add(new Hover(x, y, w, h, List.of(lines), null));
    }

    private static ItemStack stack(Item item) {
        return new ItemStack(item);
    }

    /**
     * Falls back to oak planks when the bounty board item reference yields null; fruitStack below
     * does the same with a golden apple.
     */
    static ItemStack boardStack() {
        Item item = VillageStanding.bountyBoardItem.get();
        return item == null ? stack(Items.OAK_PLANKS) : new ItemStack(item);
    }

    static ItemStack fruitStack() {
        Item item = VillageStanding.fruitOfAbsolution.get();
        return item == null ? stack(Items.GOLDEN_APPLE) : new ItemStack(item);
    }

    /** A perk and whether this server is running it. */
    private record Perk(ItemStack icon, Title needs, String key, boolean enabled) {
    }

    private void renderOverview(GuiGraphicsExtractor g, int x0, int y0) {
        // Until the client has received data, only the message is drawn and no hover regions are
        // added.
        if (!VillageStandingClient.hasData) {
            text(g, Component.translatable("village_standing.screen.no_data").withStyle(ChatFormatting.DARK_RED), x0 + 8, y0 + 8);
            return;
        }

        int score = VillageStandingClient.clientScore;
        StandingTier tier = StandingTier.fromScore(score);
        int heroMin = rule("heroMin", 80);
        Title rank = Title.of(score, heroMin);

        // With the board card shown, the left column narrows to 204 pixels so the 104-wide card
        // fits at x0 + 224; without it the column spans 320.
        boolean board = rule("bountyBoard", 1) == 1;
        int colX = x0 + 8;
        int colW = board ? 204 : 320;

        Ui.crest(g, rank, colX, y0 + 8, 2);
        Ui.bigText(g, this.font, Component.translatableWithFallback(rank.key(), rank.fallback())
                        .withStyle(ChatFormatting.BOLD),
                colX + 16 + 24, y0 + 10, 2.0f, Ui.titleColor(rank));

        // Positive scores get an explicit plus and negative ones keep their own minus; 12 renders
        // as "+12 / max" and 0 as "0 / max".
        Component scoreText = Component.literal((score > 0 ? "+" : "") + score + " / " + VillageStandingClient.maxScore);
        g.text(this.font, scoreText, colX + 16 + 24, y0 + 30, Ui.INK_SOFT, false);
        hover(colX, y0 + 8, colW, 32,
                Component.translatable("village_standing.screen.meter.tooltip",
                        VillageStandingClient.minScore, VillageStandingClient.maxScore));

        int barY = y0 + 52;
        Ui.standingBar(g, colX, barY, colW, score, 1.0F);
        Ui.smallCrest(g, Title.OUTLAW, colX, barY + 12);
        Ui.smallCrest(g, Title.HERO, colX + colW - 9, barY + 12);

        Component price = priceLine(tier);
        // Shrinks the price line to fit the column, capped at double size; a 150-pixel line in a
        // 204-pixel column scales to 1.36. Math.max guards against dividing by zero for empty
        // text.
        float scale = Math.min(2.0F, colW / (float) Math.max(1, this.font.width(price)));
        Ui.bigText(g, this.font, price, colX, y0 + 80, scale, Ui.INK);

        // The bodyguard perk is listed if either the golemBodyguards or escort rule is on.
        List<Perk> perks = List.of(
                new Perk(stack(Items.EMERALD), Title.FRIEND, "discount", rule("tradeDiscounts", 1) == 1),
                new Perk(stack(Items.CARVED_PUMPKIN), Title.RESPECTED, "bodyguard",
                        rule("golemBodyguards", 1) == 1 || rule("escort", 1) == 1),
                new Perk(stack(Items.CAKE), Title.HERO, "gifts", rule("heroGifts", 1) == 1),
                new Perk(stack(Items.BELL), Title.HERO, "call_golem", rule("callGolem", 1) == 1));
        // Only enabled perks advance px, so disabled ones leave no gap in the 22-pixel row.
        int px = colX;
        for (Perk perk : perks) {
            if (!perk.enabled()) {
                continue;
            }
            // Compares Title declaration positions, so a perk counts as unlocked when the current
            // title is declared at or after the required one.
            boolean unlocked = rank.ordinal() >= perk.needs().ordinal();
            Ui.slot(g, px, y0 + 102);
            Ui.item(g, perk.icon(), px + 1, y0 + 103);
            if (!unlocked) {
                // A translucent parchment-coloured wash dims the icon of a locked perk before the
                // lock badge is drawn.
                g.fill(px + 1, y0 + 103, px + 17, y0 + 119, 0xAAD9C9A6);
                Ui.icon(g, "lock", px + 10, y0 + 111);
            } else {
                Ui.icon(g, "check", px + 10, y0 + 112);
            }
            hover(px, y0 + 102, 18, 18,
                    Component.translatable("village_standing.perk." + perk.key())
                            .withStyle(unlocked ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    unlocked
                            ? Component.translatable("village_standing.perk.unlocked").withStyle(ChatFormatting.DARK_GREEN)
                            : Component.translatable("village_standing.perk.needs", perk.needs().displayName())
                            .withStyle(ChatFormatting.GRAY));
            px += 22;
        }

        // When the server reports the feature disabled, the next-step hint is replaced by a
        // warning.
        Component next = VillageStandingClient.serverEnabled ? nextStep(score, tier)
                : Component.translatable("village_standing.screen.disabled").withStyle(ChatFormatting.DARK_RED);
        Ui.icon(g, "arrow", x0 + 6, y0 + 133);
        g.text(this.font, next, x0 + 18, y0 + 133, Ui.BLUE, false);

        if (board) {
            renderBoardRecipe(g, x0 + 224, y0 + 8);
        }
    }

    private static Component priceLine(StandingTier tier) {
        // A hated player with refusal on gets the refusal line instead of a percentage;
        // pricePercent returns 0 for this case.
        boolean refuse = tier == StandingTier.HATED && rule("hatedRefuse", 1) == 1;
        if (refuse) {
            return Component.translatable("village_standing.price.refuse")
                    .withColor(Ui.BAD).withStyle(ChatFormatting.BOLD);
        }
        int pct = pricePercent(tier);
        if (pct < 0) {
            return Component.translatable("village_standing.price.cheaper", -pct)
                    .withColor(Ui.GOOD).withStyle(ChatFormatting.BOLD);
        }
        if (pct > 0) {
            return Component.translatable("village_standing.price.dearer", pct)
                    .withColor(Ui.BAD).withStyle(ChatFormatting.BOLD);
        }
        return Component.translatable("village_standing.price.normal")
                .withColor(Ui.INK_SOFT).withStyle(ChatFormatting.BOLD);
    }

    /** Price change for a tier in percent; negative is a discount, 0 when trade discounts are off. */
    public static int pricePercent(StandingTier tier) {
        // With trade discounts off every tier is 0. Otherwise, with the defaults, RESPECTED gives
        // -30, TRUSTED -15, UNTRUSTED +25 and HATED +50 when refusal is off.
        if (rule("tradeDiscounts", 1) == 0) {
            return 0;
        }
        return switch (tier) {
            case RESPECTED -> -rule("respectedDiscount", 30);
            case TRUSTED -> -rule("trustedDiscount", 15);
            case UNTRUSTED -> rule("untrustedMarkup", 25);
            case HATED -> rule("hatedRefuse", 1) == 1 ? 0 : rule("hatedMarkup", 50);
            default -> 0;
        };
    }

    /**
     * The switch has no default, so it covers every StandingTier constant. The hints count down to
     * fixed thresholds: TRUSTED at 32 reads 50 - 32 = 18, and RESPECTED at 65 with heroMin 80
     * reads 15.
     */
    private static Component nextStep(int score, StandingTier tier) {
        int hero = rule("heroMin", 80);
        return switch (tier) {
            case RESPECTED -> score >= hero
                    ? Component.translatable("village_standing.next.hero")
                    : Component.translatable("village_standing.next.respected", hero - score);
            case TRUSTED -> Component.translatable("village_standing.next.trusted", 50 - score);
            case NEUTRAL -> Component.translatable("village_standing.next.neutral", 10 - score);
            case UNTRUSTED -> Component.translatable("village_standing.next.untrusted");
            case HATED -> Component.translatable("village_standing.next.hated");
        };
    }

    /**
     * Draws a 104 by 112 card with the board's 3 by 3 crafting grid from BOARD_PATTERN, an arrow
     * and the result slot; every filled slot gets an item-stack hover.
     */
    private void renderBoardRecipe(GuiGraphicsExtractor g, int x, int y) {
        int w = 104;
        int h = 112;
        Ui.sprite(g, "card", x, y, w, h);

        Component name = Component.translatable("block.village_standing.bounty_board").withStyle(ChatFormatting.BOLD);
        // Centred using w - 1, the same centring as the hint line at the bottom of the card.
        g.text(this.font, name, x + (w - 1 - this.font.width(name)) / 2, y + 8, 0xFF8E2A24, false);

        int gx = x + 7;
        int gy = y + 22;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int sx = gx + col * 18;
                // Slots are 18 pixels apart and items are drawn 1 pixel inside each slot.
                int sy = gy + row * 18;
                Ui.slot(g, sx, sy);
                char key = BOARD_PATTERN[row].charAt(col);
                ItemStack s = switch (key) {
                    case 'P' -> stack(Items.PAPER);
                    case 'E' -> stack(Items.EMERALD);
                    case 'W' -> stack(Items.OAK_PLANKS);
                    default -> ItemStack.EMPTY;
                };
                if (!s.isEmpty()) {
                    Ui.item(g, s, sx + 1, sy + 1);
                    hovers.add(new Hover(sx, sy, 18, 18, List.of(), s));
                }
            }
        }

        Ui.icon(g, "arrow", gx + 56, gy + 23);
        // The result slot is level with the middle grid row, gy + 18, and has two fills behind it
        // that form a coloured border.
        int rx = gx + 68;
        int ry = gy + 18;
        g.fill(rx - 2, ry - 2, rx + 20, ry + 20, Ui.HERO);
        g.fill(rx - 1, ry - 1, rx + 19, ry + 19, 0xFF8C6A2E);
        Ui.slot(g, rx, ry);
        Ui.item(g, boardStack(), rx + 1, ry + 1);
        hover(rx - 2, ry - 2, 22, 22,
                Component.translatable("block.village_standing.bounty_board").withStyle(ChatFormatting.GOLD),
                Component.translatable("village_standing.board.tooltip.1").withStyle(ChatFormatting.GRAY),
                Component.translatable("village_standing.board.tooltip.2").withStyle(ChatFormatting.GRAY));

        Component hint = Component.translatable("village_standing.board.hint");
        g.text(this.font, hint, x + (w - 1 - this.font.width(hint)) / 2, y + 90, Ui.INK_SOFT, false);
    }

    private record Cause(ItemStack icon, String number, boolean good, Component name, Component detail) {
    }

    private void renderHow(GuiGraphicsExtractor g, int x0, int y0) {
        // The hero floor used for range labels is clamped to the maximum score; with maxScore 60
        // the hero label reads "60..60". The current title still uses the unclamped rule value.
        int heroMin = Math.min(VillageStandingClient.maxScore, rule("heroMin", 80));
        Title current = Title.of(VillageStandingClient.clientScore, rule("heroMin", 80));
        Title[] order = {Title.OUTLAW, Title.SUSPECT, Title.NEUTRAL, Title.FRIEND, Title.RESPECTED, Title.HERO};
        int cellW = 50;
        for (int i = 0; i < order.length; i++) {
            Title t = order[i];
            // Maps each title to the tier used for its colour, price and effect line; RESPECTED
            // and HERO share the RESPECTED tier and differ only in colour and the extra hero line.
            StandingTier tier = switch (t) {
                case OUTLAW -> StandingTier.HATED;
                case SUSPECT -> StandingTier.UNTRUSTED;
                case FRIEND -> StandingTier.TRUSTED;
                case RESPECTED -> StandingTier.RESPECTED;
                case HERO -> StandingTier.RESPECTED;
                default -> StandingTier.NEUTRAL;
            };
            // Six 50-pixel cells with 4-pixel gaps span 6*54 - 4 = 320 pixels from x0 + 8, inside
            // the 336-pixel inset.
            int cx = x0 + 8 + i * (cellW + 4);
            int cy = y0 + 8;
            int color = t == Title.HERO ? Ui.HERO : Ui.tierColor(tier);
            // The player's current title gets a 2-pixel border drawn behind its cell.
            if (t == current) {
                g.fill(cx - 2, cy - 2, cx + cellW + 2, cy + 40, Ui.HERO);
            }
            g.fill(cx, cy, cx + cellW, cy + 38, Ui.INK);
            g.fill(cx + 1, cy + 1, cx + cellW - 1, cy + 37, color);
            // A light strip along the top and a dark strip along the bottom give the cell a raised
            // look.
            g.fill(cx + 1, cy + 1, cx + cellW - 1, cy + 2, 0x40FFFFFF);
            g.fill(cx + 1, cy + 35, cx + cellW - 1, cy + 37, 0x40000000);
            Ui.crest(g, t, cx + (cellW - 16) / 2, cy + 4, 1);
            Component pct = shortPrice(tier);
            g.text(this.font, pct, cx + (cellW - this.font.width(pct)) / 2, cy + 25, Ui.LIGHT, true);

            List<Component> tip = new ArrayList<>();
            tip.add(Component.translatableWithFallback(t.key(), t.fallback()).withStyle(t.color())
                    .append(Component.literal("  " + range(t, heroMin)).withStyle(ChatFormatting.GRAY)));
            tip.add(golemLine(tier));
            if (t == Title.HERO) {
                tip.add(Component.translatable("village_standing.effect.hero.short").withStyle(ChatFormatting.GOLD));
            }
            hovers.add(new Hover(cx, cy, cellW, 38, tip, null));
        }

        // addCause drops any cause whose rule value is 0, so a cause switched off on the server is
        // left out of the column.
        List<Cause> up = new ArrayList<>();
        addCause(up, Items.EMERALD, rule("trade", 1), true, "trade", rule("tradeCapTotal", 20));
        addCause(up, Items.IRON_SWORD, rule("defend", 2), true, "defend", rule("defendCap", 20));
        addCause(up, Items.GOLDEN_APPLE, rule("cure", 15), true, "cure");
        addCause(up, Items.CROSSBOW, rule("raid", 15), true, "raid", rule("raidMinKills", 2));
        addCause(up, Items.BELL, rule("bellRaid", 2), true, "bell_raid");
        if (rule("bountyBoard", 1) == 1) {
            // The bounty reward is a fixed "+3-12" label rather than a rule value.
            up.add(new Cause(boardStack(), "+3-12", true,
                    Component.translatable("village_standing.how.bounty"),
                    Component.translatable("village_standing.how.bounty.detail")));
        }

        List<Cause> down = new ArrayList<>();
        addPair(down, Items.VILLAGER_SPAWN_EGG, rule("attackVillager", 3), rule("killVillager", 15), "villager");
        addPair(down, Items.IRON_GOLEM_SPAWN_EGG, rule("attackGolem", 5), rule("killGolem", 15), "golem");
        // Penalty rules are stored as positive numbers and negated here so they render with a
        // minus, such as "-10".
        addCause(down, Items.BONE, -rule("petHarm", 10), false, "pet_harm");
        addCause(down, Items.BELL, -rule("bellBreak", 8), false, "bell_break");

        List<Cause> fix = new ArrayList<>();
        // Forgiveness over time is listed only when both the amount and the interval are positive.
        if (rule("forgiveAmount", 1) > 0 && rule("forgiveMinutes", 5) > 0) {
            fix.add(new Cause(stack(Items.CLOCK), "+" + rule("forgiveAmount", 1), true,
                    Component.translatable("village_standing.how.time"),
                    Component.translatable("village_standing.how.time.detail",
                            rule("forgiveAmount", 1), rule("forgiveMinutes", 5))));
        }
        // The fruit is always listed; its number reads "0" because its effect is not a fixed
        // amount.
        fix.add(new Cause(fruitStack(), "0", true,
                Component.translatable("item.village_standing.fruit_of_absolution"),
                Component.translatable("village_standing.how.fruit.detail")));
        if (rule("bountyBoard", 1) == 1 && rule("penance", 1) == 1) {
            fix.add(new Cause(boardStack(), "0", true,
                    Component.translatable("village_standing.how.penance"),
                    Component.translatable("village_standing.how.penance.detail")));
        }

        // The up column is split into two sub-columns because it holds the most causes; down and
        // fix use one each.
        int colY = y0 + 56;
        int colW = 104;
        column(g, x0 + 8, colY, 2, up, Component.literal("▲ ").append(Component.translatable("village_standing.how.up"))
                .withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD));
        column(g, x0 + 8 + colW + 4, colY, 1, down, Component.literal("▼ ").append(Component.translatable("village_standing.how.down"))
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        column(g, x0 + 8 + 2 * (colW + 4), colY, 1, fix, Component.literal("✚ ").append(Component.translatable("village_standing.how.fix"))
                .withStyle(ChatFormatting.DARK_BLUE, ChatFormatting.BOLD));

        // Thin vertical dividers drawn just right of the first and second 104-pixel columns.
        g.fill(x0 + 8 + colW + 1, colY, x0 + 8 + colW + 2, colY + 86, 0x60765938);
        g.fill(x0 + 8 + 2 * colW + 4 + 1, colY, x0 + 8 + 2 * colW + 4 + 2, colY + 86, 0x60765938);
    }

    /**
     * The inner boundaries are fixed text; only the outer ends and the hero floor come from data.
     * With heroMin 80, RESPECTED reads "50..79" and HERO "80..max".
     */
    private static String range(Title t, int heroMin) {
        int min = VillageStandingClient.minScore;
        int max = VillageStandingClient.maxScore;
        return switch (t) {
            case OUTLAW -> min + "..-50";
            case SUSPECT -> "-49..-10";
            case NEUTRAL -> "-9..9";
            case FRIEND -> "10..49";
            case RESPECTED -> "50.." + (heroMin - 1);
            case HERO -> heroMin + ".." + max;
        };
    }

    /**
     * A refusing hated tier shows a cross; otherwise -30 becomes "-30%", 25 becomes "+25%" and 0
     * becomes "0%".
     */
    private static Component shortPrice(StandingTier tier) {
        if (tier == StandingTier.HATED && rule("hatedRefuse", 1) == 1) {
            return Component.literal("✖");
        }
        int pct = pricePercent(tier);
        return Component.literal(pct == 0 ? "0%" : (pct > 0 ? "+" : "") + pct + "%");
    }

    /**
     * Picks the one-line effect summary for a tier; for HATED the golem-hostility clause is
     * appended to the trade line when that rule is on.
     */
    private static Component golemLine(StandingTier tier) {
        if (tier == StandingTier.HATED) {
            MutableComponent line = Component.translatable(rule("hatedRefuse", 1) == 1
                            ? "village_standing.effect.no_trade" : "village_standing.effect.villager.angry")
                    .withStyle(ChatFormatting.RED);
            if (rule("golemHostility", 1) == 1) {
                line.append(Component.literal(", "))
                        .append(Component.translatable("village_standing.effect.golem.hostile.short"));
            }
            return line;
        }
        if (tier == StandingTier.RESPECTED && rule("golemBodyguards", 1) == 1) {
            return Component.translatable("village_standing.effect.golem.bodyguard.short")
                    .withStyle(ChatFormatting.GREEN);
        }
        if (tier == StandingTier.UNTRUSTED) {
            return Component.translatable("village_standing.effect.villager.wary").withStyle(ChatFormatting.GOLD);
        }
        if (tier == StandingTier.TRUSTED) {
            return Component.translatable("village_standing.effect.villager.friendly").withStyle(ChatFormatting.AQUA);
        }
        return Component.translatable("village_standing.effect.villager.normal").withStyle(ChatFormatting.GRAY);
    }

    /**
     * The sign prefix adds "+" only for positive values; args are passed to the detail
     * translation, such as a cap or a minimum kill count.
     */
    private static void addCause(List<Cause> list, Item icon, int value, boolean good, String key, Object... args) {
        if (value == 0) {
            return;
        }
        list.add(new Cause(stack(icon), (value > 0 ? "+" : "") + value, good,
                Component.translatable("village_standing.how." + key),
                Component.translatable("village_standing.how." + key + ".detail", args)));
    }

    /** A hit and a kill on the same subject, shown as one line that reads "-3/-15". */
    private static void addPair(List<Cause> list, Item icon, int hurt, int kill, String key) {
        // The entry is dropped only when both values are 0; if just one is 0 it still shows, as in
        // "-0/-15".
        if (hurt == 0 && kill == 0) {
            return;
        }
        list.add(new Cause(stack(icon), "-" + hurt + "/-" + kill, false,
                Component.translatable("village_standing.how." + key),
                Component.translatable("village_standing.how." + key + ".detail", hurt, kill)));
    }

    /**
     * Causes fill down then across: rows = ceil(n / subCols), at least 1. With 6 causes and 2
     * sub-columns there are 3 rows, so index 4 lands in sub-column 1, row 1, 52 pixels right.
     */
    private void column(GuiGraphicsExtractor g, int x, int y, int subCols, List<Cause> causes, Component header) {
        text(g, header, x, y);
        int rows = Math.max(1, (causes.size() + subCols - 1) / subCols);
        for (int i = 0; i < causes.size(); i++) {
            Cause c = causes.get(i);
            int cx = x + (i / rows) * 52;
            int cy = y + 14 + (i % rows) * 18;
            Ui.item(g, c.icon(), cx, cy);
            Component number = Component.literal(c.number()).withStyle(ChatFormatting.BOLD);
            g.text(this.font, number, cx + 18, cy + 4, c.good() ? Ui.GOOD : Ui.BAD, false);
            // The hover is 50 by 16, so it stays within the 52-pixel sub-column.
            hovers.add(new Hover(cx, cy, 50, 16,
                    List.of(c.name().copy().withStyle(ChatFormatting.WHITE),
                            c.detail().copy().withStyle(ChatFormatting.GRAY)),
                    null));
        }
    }

    /** Picks the icon shown for a history reason key. */
    private static ItemStack reasonIcon(String reason) {
        // Fruit, bounty and penance map to null because their icons come from item references;
        // they are resolved after the switch.
        Item found = switch (reason) {
            case Reasons.TRADE -> Items.EMERALD;
            case Reasons.RAID_VICTORY -> Items.CROSSBOW;
            case Reasons.DEFEND -> Items.IRON_SWORD;
            case Reasons.CURE -> Items.GOLDEN_APPLE;
            case Reasons.BELL_RAID, Reasons.BELL_BREAK -> Items.BELL;
            case Reasons.ATTACK_VILLAGER, Reasons.KILL_VILLAGER -> Items.VILLAGER_SPAWN_EGG;
            case Reasons.ATTACK_GOLEM, Reasons.KILL_GOLEM -> Items.IRON_GOLEM_SPAWN_EGG;
            case Reasons.PET_HARM -> Items.BONE;
            case Reasons.OUTLAW_BOUNTY -> Items.SKELETON_SKULL;
            case Reasons.ADMIN -> Items.COMMAND_BLOCK;
            case Reasons.WEEKLY -> Items.IRON_INGOT;
            case Reasons.FORGIVENESS -> Items.CLOCK;
            case Reasons.FRUIT, Reasons.BOUNTY,
                    Reasons.PENANCE -> null;
            case Reasons.BOARD_BONUS -> Items.PAPER;
            default -> Items.PAPER;
        };
        if (found != null) {
            return stack(found);
        }
        // FRUIT takes the fruit item; BOUNTY and PENANCE both take the board item.
        return reason.equals(Reasons.FRUIT) ? fruitStack() : boardStack();
    }

    /**
     * Seven 20-pixel rows take 140 pixels, inside the 150-pixel inset.
     */
    private static final int HISTORY_ROWS = 7;

    /**
     * Index of the first history entry shown; kept per instance, so a reopened screen starts at
     * the top.
     */
    private int historyScroll = 0;

    private void renderHistory(GuiGraphicsExtractor g, int x0, int y0) {
        List<ReputationHistoryEntry> history = VillageStandingClient.clientHistory;
        // An empty history shows one centred line and no scroll arrows.
        if (history.isEmpty()) {
            Component empty = Component.translatable("village_standing.command.history.empty");
            g.text(this.font, empty, x0 + (CONTENT_W - this.font.width(empty)) / 2, y0 + CONTENT_H / 2 - 4,
                    Ui.INK_SOFT, false);
            return;
        }
        long now = System.currentTimeMillis();
        // Re-clamped each frame in case the history shrank; with 10 entries the largest index is
        // 10 - 7 = 3, and with 4 entries it is 0.
        historyScroll = Math.max(0, Math.min(historyScroll, history.size() - HISTORY_ROWS));
        int visible = Math.min(HISTORY_ROWS, history.size() - historyScroll);

        int ry = y0 + 5;
        int shown = 0;
        for (ReputationHistoryEntry e : history.subList(historyScroll, history.size())) {
            if (shown >= HISTORY_ROWS) {
                break;
            }
            // Every second row gets a faint stripe to guide the eye across the row.
            if (shown % 2 == 1) {
                g.fill(x0 + 3, ry - 1, x0 + CONTENT_W - 3, ry + 19, 0x18765938);
            }
            Ui.item(g, reasonIcon(e.action()), x0 + 8, ry + 1);
            Component delta = Component.literal((e.delta() > 0 ? "+" : "") + e.delta()).withStyle(ChatFormatting.BOLD);
            g.text(this.font, delta, x0 + 30, ry + 5, e.delta() >= 0 ? Ui.GOOD : Ui.BAD, false);
            text(g, Component.translatable(e.action()), x0 + 62, ry + 5);
            // The age is measured against the wall clock, so entry timestamps are compared as
            // epoch milliseconds.
            Component age = ReputationCommand.age(now - e.timestamp());
            g.text(this.font, age, x0 + CONTENT_W - 8 - this.font.width(age), ry + 5, Ui.INK_FAINT, false);
            ry += 20;
            shown++;
        }
        // The arrows show whether entries are hidden above or below the visible window.
        if (historyScroll > 0) {
            g.text(this.font, Component.literal("▲"), x0 + CONTENT_W - 10, y0 + 2, Ui.INK_FAINT, false);
        }
        if (historyScroll + visible < history.size()) {
            g.text(this.font, Component.literal("▼"), x0 + CONTENT_W - 10, y0 + CONTENT_H - 10, Ui.INK_FAINT, false);
        }
    }

    /**
     * Wheel-up (positive scrollY) moves one entry toward the start per event, whatever the wheel
     * step size, and is clamped to 0..size - 7. Scrolling on other tabs goes to the default
     * handling.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (activeTab.equals("history") && scrollY != 0) {
            int max = Math.max(0, VillageStandingClient.clientHistory.size() - HISTORY_ROWS);
            historyScroll = Math.max(0, Math.min(max, historyScroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void renderRanking(GuiGraphicsExtractor g, int x0, int y0) {
        // Until the leaderboard reply arrives the field is null and only a loading line is drawn.
        LeaderboardPayload board = VillageStandingClient.leaderboard;
        if (board == null) {
            g.text(this.font, Component.translatable("village_standing.screen.ranking.loading"),
                    x0 + 8, y0 + 8, Ui.INK_SOFT, false);
            return;
        }
        int ry = y0 + 6;
        int rank = 1;
        // With no player the name is empty, so in practice no row is highlighted as the player's
        // own.
        String me = this.minecraft == null || this.minecraft.player == null
                ? "" : this.minecraft.player.getGameProfile().name();
        int heroMin = rule("heroMin", 80);
        for (LeaderboardPayload.Row row : board.rows()) {
            // At most ten rows are drawn, whatever the payload holds; the player's own rank is
            // still shown in the line below.
            if (rank > 10) {
                break;
            }
            Title title = Title.of(row.score(), heroMin);
            // The own row is found by comparing profile names.
            boolean mine = row.name().equals(me);
            if (mine) {
                g.fill(x0 + 3, ry - 2, x0 + CONTENT_W - 3, ry + 10, 0x30DEAE46);
            }
            g.text(this.font, Component.literal(rank++ + "."), x0 + 8, ry, Ui.INK_FAINT, false);
            Ui.smallCrest(g, title, x0 + 26, ry - 1);
            g.text(this.font, Component.literal(row.name()), x0 + 40, ry, mine ? Ui.BLUE : Ui.INK, false);
            // Neutral players get no title label, only the crest and score.
            if (title != Title.NEUTRAL) {
                g.text(this.font, Component.translatableWithFallback(title.key(), title.fallback()),
                        x0 + 190, ry, Ui.titleColor(title), false);
            }
            Component value = Component.literal((row.score() > 0 ? "+" : "") + row.score());
            g.text(this.font, value, x0 + CONTENT_W - 8 - this.font.width(value), ry, Ui.titleColor(title), false);
            ry += 12;
        }
        g.text(this.font,
                Component.translatable("village_standing.screen.ranking.you", board.yourRank()),
                x0 + 8, y0 + CONTENT_H - 14, Ui.BLUE, false);
    }

    /**
     * Returning false keeps a singleplayer game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * ScreenKeys decides which keys close the screen; other keys go to the default handling.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (ScreenKeys.isCloseKey(this, event)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
