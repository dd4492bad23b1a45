package com.solreno.villagestanding.client.screen;

import com.solreno.villagestanding.bounty.BountyState;
import com.solreno.villagestanding.client.VillageStandingClient;
import com.solreno.villagestanding.network.BountyActionPayload;
import com.solreno.villagestanding.network.BountyBoardPayload;
import com.solreno.villagestanding.reputation.Title;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * The bounty board on the client: a penance card, the daily bounties and the weekly bounty, each showing its
 * task, its reward and an action button. The header shows the streak, the full-board bonus, the completed
 * tally and the time until a new day.
 */
public class BountyBoardScreen extends Screen {

    /**
     * The box is 360 wide and centred on the screen. Cards are inset 12 on each side, so a card is
     * 336 wide.
     */
    private static final int WIDTH = 360;
    private static final int CARD_H = 26;
    /**
     * This step is 4 more than CARD_H, which leaves a gap between stacked cards.
     */
    private static final int CARD_STEP = 30;        // distance between card tops
    private static final int HEADER_Y = 14;
    private static final int CARDS_Y = 34;
    private static final int CARD_X = 12;
    private static final int CARD_W = WIDTH - CARD_X * 2;   // 336

    // Column offsets from the card's left edge.
    private static final int COL_TASK = 124;
    /**
     * Column offsets are measured from the card's left edge, not the box's.
     */
    private static final int COL_REWARD = 178;
    private static final int COL_SWAP = 238;
    /**
     * The 70-wide button starts at 258 and ends at 328, which leaves 8 before the card's 336 edge.
     */
    private static final int COL_BUTTON = 258;
    private static final int BUTTON_W = 70;

    /**
     * Replaced wholesale by update(). Every layout value is recomputed from it on each call.
     */
    private BountyBoardPayload data;
    /** Which in-progress delivery cards could be handed in when the buttons were last built; a change
     *  rebuilds them so the hand-in button's style follows the inventory. */
    private String goldState = "";

    public BountyBoardScreen(BountyBoardPayload data) {
        super(Component.translatable("block.village_standing.bounty_board"));
        this.data = data;
    }

    public BountyBoardPayload data() { return data; }

    /**
     * The screen is only valid for this board. tick() closes it by distance to this position.
     */
    public BlockPos pos() { return data.pos(); }

    /** A fresh board from the server: rebuild the buttons. */
    public void update(BountyBoardPayload data) {
        // The buttons capture the row slot and the status label, so they must be rebuilt. The card
        // count, and with it the box height, may also have changed.
        this.data = data;
        this.rebuildWidgets();
    }

    // -------------------------------------------------------------------------
    // Rows: penance first, then the daily slate, then weekly (always last)
    // -------------------------------------------------------------------------

    private record Card(BountyBoardPayload.Entry entry, int slot, String kind) {}  // slot = the server's entry slot

    /**
     * The row order fixes the layout order. The slot is sent back in BountyActionPayload, so
     * penance must stay 3 and weekly 4. A daily's slot is its index in entries().
     */
    private List<Card> cards() {
        List<Card> list = new ArrayList<>();
        if (data.penance() != null) list.add(new Card(data.penance(), 3, "penance"));
        for (int i = 0; i < data.entries().size(); i++)
            list.add(new Card(data.entries().get(i), i, "daily"));  // daily board's own slot equals its list index
        if (data.weekly() != null) list.add(new Card(data.weekly(), 4, "weekly"));
        return list;
    }

    /** Header and cards (at least one row), then the Done button row and the bottom margin. */
    private int boxHeight() { return CARDS_Y + Math.max(1, cards().size()) * CARD_STEP + 2 + 16 + 9 + 4; }

    /**
     * Recomputed on every call, so a window resize or a new board moves everything together.
     */
    private int left() { return (this.width - WIDTH) / 2; }

    /**
     * An empty board still reserves one row, for the notice. For example, 3 dailies give 34 + 3*30
     * + 2+16+9+4 = 155.
     */
    private int top() { return (this.height - boxHeight()) / 2; }

    /** One bit per in-progress delivery card: whether the inventory holds enough to hand it in. */
    private String goldState() {
        // The bits follow card order and cover only delivery cards in progress (status 1). For
        // example, two such cards, one fillable, give "10".
        StringBuilder bits = new StringBuilder();
        for (Card row : cards()) {
            BountyBoardPayload.Entry entry = row.entry();
            if (entry.status() == BountyState.ACCEPTED && !entry.item().isEmpty())
                bits.append(countInInventory(entry.item()) >= entry.amount() ? '1' : '0');
        }
        return bits.toString();
    }

    @Override
    protected void init() {
        // The snapshot is taken before the buttons are built, so tick() compares against the state
        // these buttons were styled from.
        this.goldState = goldState();
        int x = left();
        int y = top() + CARDS_Y;
        for (Card row : cards()) {
            addCardButtons(x + CARD_X, y, row);
            y += CARD_STEP;
        }
        // Done button in the bottom-right corner.
        this.addRenderableWidget(new CharterButton(x + WIDTH - 12 - 56, top() + boxHeight() - 9 - 4 - 16, 56, Ui.BUTTON_H,
                Component.translatable("gui.done"), button -> onClose()));
    }

    private void addCardButtons(int cardX, int cardY, Card row) {
        BountyBoardPayload.Entry entry = row.entry();
        boolean delivery = !entry.item().isEmpty();

        Component label;
        boolean active = true;
        boolean gold = false;   // the action button gets the gold style
        // Status codes: 0 is open, 1 in progress, 2 ready to claim, and anything else is treated
        // as claimed.
        switch (entry.status()) {
            case BountyState.OFFERED -> label = Component.translatable("village_standing.bounty.button.accept");
            case BountyState.ACCEPTED -> {
                if (delivery) {
                    // A delivery: gold once the inventory holds the full amount.
                    label = Component.translatable("village_standing.bounty.button.hand_in");
                    gold = countInInventory(entry.item()) >= entry.amount();
                } else {
                    // Other tasks show their progress on a disabled button.
                    label = Component.literal(entry.progress() + " / " + entry.amount());
                    active = false;
                }
            }
            case BountyState.COMPLETE -> {
                label = Component.translatable("village_standing.bounty.button.claim");
                gold = true;
            }
            // Claimed (or unknown): an empty, disabled button.
            default -> {
                label = Component.empty();
                active = false;
            }
        }

        // The same payload serves accept, hand-in and claim; only the slot is sent. The y offset
        // of 5 centres the 16-high button in a 26-high card.
        CharterButton action = new CharterButton(cardX + COL_BUTTON, cardY + 5, BUTTON_W, Ui.BUTTON_H, label, button ->
                VillageStandingClient.send(new BountyActionPayload(data.pos(), row.slot())));
        if (gold) action.style(CharterButton.Style.GOLD);
        if (entry.status() == BountyState.CLAIMED) action.icon("check");
        String hintKey;
        switch (entry.status()) {
            case BountyState.OFFERED -> hintKey = delivery ? "accept_delivery" : "accept_task";
            case BountyState.ACCEPTED -> hintKey = delivery ? "hand_in" : "in_progress";
            case BountyState.COMPLETE -> hintKey = "claim";
            default -> hintKey = row.kind().equals("weekly") ? "done_weekly" : "done";
        }
        action.setTooltip(Tooltip.create(Component.translatable("village_standing.bounty.tooltip." + hintKey)));
        action.active = active;
        addRenderableWidget(action);

        // The swap button is offered only on an unaccepted daily, and only while the payload's
        // canSwap allows it.
        if (row.kind().equals("daily") && entry.status() == BountyState.OFFERED && data.canSwap()) {
            // A daily bounty not yet accepted can be swapped for another.
            CharterButton swap = new CharterButton(cardX + COL_SWAP, cardY + 5, 16, Ui.BUTTON_H, Component.empty(),
                    button -> VillageStandingClient.send(new BountyActionPayload(data.pos(), row.slot(), BountyActionPayload.SWAP)));
            swap.icon("swap");
            swap.setTooltip(Tooltip.create(Component.translatable("village_standing.bounty.tooltip.swap")));
            addRenderableWidget(swap);
        }
    }

    // -------------------------------------------------------------------------
    // Frame
    // -------------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // Close once the player is more than 8 blocks from the board's centre.
        if (this.minecraft != null && this.minecraft.player != null
                && this.minecraft.player.distanceToSqr(Vec3.atCenterOf(data.pos())) > 64.0D) {
            this.onClose();
            // The screen is closing, so there is nothing to rebuild.
            return;
        }
        // A hand-in becoming possible or impossible must restyle its button without waiting for the server.
        if (!goldState().equals(this.goldState)) this.rebuildWidgets();
    }

    /**
     * Left empty. extractRenderState draws the transparent background itself, before the frame.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(g);
        int x = left();
        int y = top();
        int h = boxHeight();

        // The frame is drawn first so the ribbon, the header and the cards sit on top of it.
        Ui.sprite(g, "board_frame", x, y, WIDTH, h);

        // Title ribbon across the top edge.
        Component title = Component.translatable("village_standing.bounty.screen.title");
        // The ribbon has 18 of padding on each side of the title. It starts 5 above the frame's
        // top edge so it overlaps it.
        int ribbonW = this.font.width(title) + 36;
        int ribbonX = x + (WIDTH - ribbonW) / 2;
        Ui.sprite(g, "ribbon", ribbonX, y - 5, ribbonW, 16);
        g.text(this.font, title, ribbonX + (ribbonW - this.font.width(title)) / 2, y - 1, Ui.GOLD, true);

        // Tooltip precedence: a hovered card row replaces a header tooltip, and within each part
        // the later hover test wins.
        List<Component> tip = header(g, x, y + HEADER_Y, mouseX, mouseY);

        // The card rows; an empty board shows a notice instead.
        int rowY = y + CARDS_Y;
        List<Card> rows = cards();
        if (rows.isEmpty()) {
            Component none = Component.translatable("village_standing.bounty.screen.empty");
            Ui.light(g, this.font, none, x + (WIDTH - this.font.width(none)) / 2, rowY + 9);
        }
        for (Card row : rows) {
            List<Component> rowTip = card(g, x + CARD_X, rowY, row, mouseX, mouseY);
            if (rowTip != null) tip = rowTip;
            rowY += CARD_STEP;
        }

        // Widgets are drawn after the cards so the buttons lie over the card sprites. The tooltip
        // is queued last so it covers both.
        super.extractRenderState(g, mouseX, mouseY, delta);
        if (tip != null) g.setComponentTooltipForNextFrame(this.font, tip, mouseX, mouseY);
    }

    /** Header row: the streak, the full-board seals with their bonus, the completed tally and the time until
     *  a new day. Returns the tooltip of whatever is hovered (null otherwise). */
    private List<Component> header(GuiGraphicsExtractor g, int x, int rowY, int mouseX, int mouseY) {
        List<Component> tip = null;
        int left = x + CARD_X;
        int right = x + WIDTH - CARD_X;

        // The streak is hidden while no full-board bonus is on offer.
        if (data.nextBonus() > 0 && data.streak() > 0) {
            Ui.icon(g, "streak", left, rowY + 3);
            Component streak = Component.literal(Integer.toString(data.streak()));
            Ui.light(g, this.font, streak, left + 12, rowY + 4);
            int w = 12 + this.font.width(streak);
            if (inside(mouseX, mouseY, left, rowY, w, 16)) tip = List.of(
                    Component.translatable("village_standing.bounty.streak", data.streak()).withStyle(ChatFormatting.GOLD),
                    Component.translatable("village_standing.bounty.streak.detail").withStyle(ChatFormatting.GRAY));
        }

        if (data.nextBonus() > 0) {
            int total = data.entries().size();
            // Only claimed dailies (status 3) count toward the full board. Penance and weekly are
            // not in entries().
            int banked = (int) data.entries().stream().filter(e -> e.status() == BountyState.CLAIMED).count();
            Component bonus = Component.literal("+" + data.nextBonus());
            // Each seal takes 11 (9 plus a gap of 2), and the last gap is dropped. For example, 3
            // seals and "+5" 12 wide give 33-2+6+9+1+12 = 59.
            int group = total * 11 - 2 + 6 + 9 + 1 + this.font.width(bonus);   // seals, gap, standing icon, bonus text
            int gx = x + (WIDTH - group) / 2;
            for (int i = 0; i < total; i++) Ui.icon(g, i < banked ? "seal" : "seal_empty", gx + i * 11, rowY + 3);
            int bx = gx + total * 11 - 2 + 6;
            Ui.icon(g, "standing", bx, rowY + 3);
            g.text(this.font, bonus, bx + 10, rowY + 4, data.bonusToday() ? 0xFF9CE38E : Ui.GOLD, true);
            if (data.bonusToday()) Ui.icon(g, "check", bx + 11 + this.font.width(bonus), rowY + 3);
            // The extra 12 covers the check icon drawn after the bonus text.
            if (inside(mouseX, mouseY, gx, rowY, group + 12, 16)) tip = List.of(
                    Component.translatable("village_standing.bounty.full_board", data.nextBonus()).withStyle(ChatFormatting.GOLD),
                    Component.translatable(data.bonusToday()
                            ? "village_standing.bounty.full_board.done" : "village_standing.bounty.full_board.detail")
                            .withStyle(ChatFormatting.GRAY));
        }

        Component done = Component.literal(Integer.toString(data.completed()));
        int dw = this.font.width(done);
        Ui.icon(g, "check", right - dw - 12, rowY + 4);
        Ui.light(g, this.font, done, right - dw, rowY + 4);
        if (inside(mouseX, mouseY, right - dw - 12, rowY, dw + 12, 16)) tip = List.of(
                Component.translatable("village_standing.bounty.screen.completed", data.completed()));

        // A clock and how long until the new day.
        int ticksToGo = VillageStandingClient.ticksToNewDay;
        if (ticksToGo > 0) {
            Component time = shortTime(ticksToGo);
            int tw = this.font.width(time);
            // The clock sits left of the completed tally, with a gap of 10. The 17 covers the
            // 16-wide clock plus 1.
            int ix = right - dw - 12 - 10 - tw - 17;
            Ui.item(g, new ItemStack(Items.CLOCK), ix, rowY);
            Ui.light(g, this.font, time, ix + 17, rowY + 4);
            if (inside(mouseX, mouseY, ix, rowY, 17 + tw, 16)) tip = List.of(
                    Component.translatable("village_standing.bounty.new_day", time).withStyle(ChatFormatting.GOLD));
        }
        return tip;
    }

    /** A tick count in short form: whole minutes from one minute up, seconds below, both rounded up. */
    public static Component shortTime(int ticks) {
        // 1200 ticks make a minute and 20 a second, both rounded up. For example, 1201 gives 2
        // minutes, 1199 gives 60 seconds, and 0 or less still shows 1 second.
        if (ticks >= 1200)
            return Component.translatable("village_standing.time.minutes_short", (ticks + 1199) / 1200);
        return Component.translatable("village_standing.time.seconds_short", Math.max(1, (ticks + 19) / 20));
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: the right and bottom edges are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // -------------------------------------------------------------------------
    // One row of the job sheet
    // -------------------------------------------------------------------------

    /** Draw one card (left x, top y) and return its tooltip when hovered (null otherwise).
     *  Columns: icon and title, the count with the task icon, then the standing and emerald reward. */
    private List<Component> card(GuiGraphicsExtractor g, int x, int rowY, Card row, int mouseX, int mouseY) {
        BountyBoardPayload.Entry entry = row.entry();
        boolean done = entry.status() == BountyState.CLAIMED;
        boolean penance = row.kind().equals("penance");
        boolean weekly = row.kind().equals("weekly");

        // Red card for penance, gold for weekly, a faded one once claimed.
        String sprite = penance ? "card_red" : weekly ? "card_gold" : done ? "card_done" : "card";
        Ui.sprite(g, sprite, x, rowY, CARD_W, 27);
        // A small notch at the middle of the card's top edge.
        int notchX = x + CARD_W / 2;
        // The dark fill covers 2x2 pixels and the light one the top-left pixel of it.
        g.fill(notchX - 1, rowY - 1, notchX + 1, rowY + 1, 0xFF8B2A24);
        g.fill(notchX - 1, rowY - 1, notchX, rowY, 0xFFD06A5A);

        List<Component> tip = null;

        // Crest for penance, seal for weekly; the title moves right to make room
        int ix = x + 8;
        if (penance) {
            Ui.smallCrest(g, Title.OUTLAW, x + 6, rowY + 8);
            // The crest or seal takes the first 13 pixels, so the title starts at 19 instead of 8.
            ix = x + 19;
        } else if (weekly) {
            Ui.icon(g, "seal", x + 6, rowY + 9);
            ix = x + 19;
        }

        // Title, clipped to the task column.
        MutableComponent name = penance
                ? Component.translatable("village_standing.bounty.screen.penance_step",
                        data.penanceStep() + 1, data.penanceSteps())
                : Component.translatable("village_standing.bounty." + entry.id());
        // For example, this gives 124-6-8 = 110 for a plain card and 124-6-19 = 99 with a crest.
        int titleWidth = COL_TASK - 6 - (ix - x);   // card-local: up to the column, past the crest
        String clipped = this.font.plainSubstrByWidth(name.getString(), titleWidth);
        int titleColor = penance ? 0xFF8E2A24 : weekly ? 0xFF7A4E10 : done ? Ui.INK_FAINT : Ui.INK;
        g.text(this.font, Component.literal(clipped).withStyle(ChatFormatting.BOLD), ix, rowY + 9, titleColor, false);
        // The title hover area is 120 wide, ending before the count column at 124.
        if (inside(mouseX, mouseY, x, rowY, 120, CARD_H)) {
            List<Component> lines = new ArrayList<>();
            lines.add((weekly
                    ? Component.translatable("village_standing.bounty.weekly", name)   // prefix the name, not the key
                    : name.copy()).withStyle(ChatFormatting.GOLD));
            lines.add(describe(entry).withStyle(ChatFormatting.GRAY));
            if (weekly) lines.add(Component.translatable("village_standing.bounty.weekly.days", data.weeklyDaysLeft()).withStyle(ChatFormatting.DARK_GRAY));
            tip = lines;
        }

        // Count: in progress shows have/needed (a delivery counts the inventory), otherwise the amount.
        int cx = x + COL_TASK;
        Component count;
        int countColor;
        if (entry.status() == BountyState.ACCEPTED) {
            // A delivery shows what the inventory holds now, not server progress, so it matches
            // the hand-in button's style.
            int have = entry.item().isEmpty() ? entry.progress() : countInInventory(entry.item());
            // The count is capped at the amount. For example, 70 held against 64 shows "64/64" in
            // green.
            count = Component.literal(Math.min(have, entry.amount()) + "/" + entry.amount()).withStyle(ChatFormatting.BOLD);
            countColor = have >= entry.amount() ? Ui.GOOD : 0xFFA0661A;
        } else {
            count = Component.literal(entry.amount() + " x").withStyle(ChatFormatting.BOLD);
            countColor = done ? Ui.INK_FAINT : Ui.INK_SOFT;
        }
        g.text(this.font, count, cx, rowY + 9, countColor, false);
        int countWidth = this.font.width(count);
        // The icon follows the count's measured width, so a long count never overlaps it.
        int iconX = cx + countWidth + 3;   // to the count's right, not a fixed distance, so long counts don't collide
        Ui.item(g, taskIcon(entry), iconX, rowY + 5);
        if (inside(mouseX, mouseY, cx, rowY, iconX + 16 - cx, CARD_H)) tip = List.of(
                name.copy().withStyle(ChatFormatting.GOLD),
                describe(entry).withStyle(ChatFormatting.GRAY));

        // Reward: the standing and, if any, the emeralds
        int rx = x + COL_REWARD;
        Ui.icon(g, "standing", rx, rowY + 8);
        Component standing = Component.literal("+" + entry.standing()).withStyle(ChatFormatting.BOLD);
        g.text(this.font, standing, rx + 10, rowY + 9, done ? Ui.INK_FAINT : Ui.GOOD, false);
        int ex = rx + 10 + this.font.width(standing) + 3;
        if (entry.emeralds() > 0) {
            Ui.item(g, new ItemStack(Items.EMERALD), ex, rowY + 5);
            g.text(this.font, Component.literal(Integer.toString(entry.emeralds())).withStyle(ChatFormatting.BOLD), ex + 16, rowY + 9,
                    done ? Ui.INK_FAINT : 0xFF1F7A6A, false);
        }
        if (inside(mouseX, mouseY, rx, rowY, 58, CARD_H)) tip = List.of(entry.emeralds() > 0
                ? Component.translatable("village_standing.bounty.reward.tooltip", entry.standing(), entry.emeralds())
                : Component.translatable("village_standing.bounty.reward.standing", entry.standing()));

        return tip;
    }

    /** The card's task icon: the wanted item itself for a delivery, otherwise one chosen by the task id. */
    private static ItemStack taskIcon(BountyBoardPayload.Entry entry) {
        if (!entry.item().isEmpty()) {
            Identifier id = Identifier.tryParse(entry.item());
            // An unparsable item id falls back to paper.
            return new ItemStack(id == null ? Items.PAPER : BuiltInRegistries.ITEM.getValue(id));
        }
        return taskIcon(entry.id());
    }

    /** The task icon by id, for tasks without a wanted item. */
    public static ItemStack taskIcon(String id) {
        Item icon;
        // The exact match comes first because "night_watch" also contains "watch". Among the
        // contains tests, the first match wins.
        if (id.equals("night_watch")) icon = Items.ZOMBIE_HEAD;
        else if (id.contains("monsters") || id.contains("watch") || id.contains("patrol")) icon = Items.IRON_SWORD;
        else if (id.contains("market")) icon = Items.EMERALD;
        else if (id.contains("cure") || id.contains("healer")) icon = Items.GOLDEN_APPLE;
        else if (id.contains("raid")) icon = Items.CROSSBOW;
        else if (id.contains("pens") || id.contains("herds")) icon = Items.WHEAT;
        else icon = Items.PAPER;
        return new ItemStack(icon);
    }

    /** Total of one item across the local player's inventory. */
    private int countInInventory(String itemId) {
        Identifier id = Identifier.tryParse(itemId);
        // An unparsable id or no local player counts as 0, so a hand-in never looks possible.
        if (id == null || this.minecraft == null || this.minecraft.player == null) return 0;
        Item item = BuiltInRegistries.ITEM.getValue(id);
        Inventory inventory = this.minecraft.player.getInventory();
        int total = 0;
        // Every container slot of the inventory is summed, not just the hotbar.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++)
            if (inventory.getItem(slot).is(item)) total += inventory.getItem(slot).getCount();
        return total;
    }

    /** The card's description: deliveries name the amount and item, everything else uses its own key. */
    private static MutableComponent describe(BountyBoardPayload.Entry entry) {
        if (!entry.item().isEmpty()) {
            Identifier id = Identifier.tryParse(entry.item());
            // An unparsable id is shown as its raw text.
            Component item = id == null ? Component.literal(entry.item())
                    : new ItemStack(BuiltInRegistries.ITEM.getValue(id)).getHoverName();
            return Component.translatable("village_standing.bounty.deliver.desc", entry.amount(), item);
        }
        return Component.translatable("village_standing.bounty." + entry.id() + ".desc", entry.amount());
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running, so the new-day countdown and the distance check stay live.
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The inventory key closes the screen the way it closes a container screen, unless a text
        // field is being typed into.
        if (ScreenKeys.isCloseKey(this, event)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
