package com.solreno.villagestanding.client;

import com.solreno.villagestanding.client.config.VillageStandingClientConfig;
import com.solreno.villagestanding.client.hud.ReputationHudOverlay;
import com.solreno.villagestanding.client.hud.StandingToast;
import com.solreno.villagestanding.client.screen.BountyBoardScreen;
import com.solreno.villagestanding.client.screen.ReputationStatusScreen;
import com.solreno.villagestanding.client.screen.Ui;
import com.solreno.villagestanding.network.BountyTrackerPayload;
import com.solreno.villagestanding.network.ClientActionPayload;
import com.solreno.villagestanding.network.NotifyPayload;
import com.solreno.villagestanding.network.ReputationSyncPayload;
import com.solreno.villagestanding.network.RulesPayload;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;
import com.solreno.villagestanding.reputation.StandingTier;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;

/**
 * Client-side state for the local player's reputation, filled in by the packet handlers and
 * reset on disconnect.
 *
 * <p>{@link #minScore}/{@link #maxScore} default to a usable range before the first sync
 * arrives.</p>
 */
public final class VillageStandingClient {

    /** Set by {@link #createKeyMapping(KeyMapping.Category)}. */
    public static KeyMapping standingKey;

    /* ---- current synced state ---------------------------------------------------------- */

    public static int clientScore = 0;
    /**
     * Same defaults that onDisconnect restores. Keep the two places in step, or a fresh connection
     * starts from a different range than the first one did.
     */
    public static int minScore = -100;
    public static int maxScore = 100;
    public static boolean serverEnabled = true;
    public static boolean hasData = false;
    /** Set once a sync reports {@code started}; only cleared on disconnect. */
    public static boolean started = false;
    public static StandingTier clientTier = StandingTier.NEUTRAL;

    /** Recent changes as sent by the server. Immutable. */
    public static List<ReputationHistoryEntry> clientHistory = List.of();

    /** Rule values from the server; {@link #rule} returns the caller's fallback when absent. */
    private static java.util.Map<String, Integer> rules = new java.util.HashMap<>();
    /**
     * Absent keys give the caller's fallback. That covers both before the first RulesPayload and
     * keys the server never sends.
     */
    public static int rule(String key, int fallback) { return rules.getOrDefault(key, fallback); }

    /**
     * Bounty tracker - the player's jobs for the HUD, plus ticks until the next day.
     * {@code null} jobs = not yet received.
     */
    public static List<BountyTrackerPayload.Job> trackedJobs = null;
    /**
     * -1 means no countdown. onClientTick only counts down while this is above zero.
     */
    public static int ticksToNewDay = -1;

    /* ---- init ------------------------------------------------------------------------ */

    /** Loads the client config. */
    public static void init() {
        VillageStandingClientConfig.load();
    }

    /**
     * Build the KeyMapping the caller should register. Stored in {@link #standingKey} so the
     * tick handler can poll it directly.
     */
    public static KeyMapping createKeyMapping(KeyMapping.Category category) {
        standingKey = new KeyMapping(
                "key.village_standing.open_standing",
                InputConstants.Type.KEYBOARD,
                InputConstants.KEY_R,
                category);
        return standingKey;
    }

    /* ---- packet handlers ------------------------------------------------------------ */

    public static void handleSync(ReputationSyncPayload payload) {
        clientScore = payload.score();
        minScore = payload.minScore();
        // keep max above min
        maxScore = Math.max(payload.maxScore(), payload.minScore() + 1);
        serverEnabled = payload.enabled();
        // The tier is derived locally from the score, not sent separately.
        clientTier = StandingTier.fromScore(payload.score());
        // Immutable copy, so later changes to the payload's list don't reach this field.
        // List.copyOf throws on null elements.
        clientHistory = List.copyOf(payload.history());
        hasData = true;
        // Sticky: a later sync with started false does not clear it.
        if (payload.started()) started = true;
        // quiet syncs update the state without showing the HUD
        if (!payload.quiet()) ReputationHudOverlay.triggerDisplay();
    }

    public static void handleRules(RulesPayload payload) {
        // Copied into a mutable map because onClientTick resets counters in place with
        // computeIfPresent.
        rules = new java.util.HashMap<>(payload.values());
    }

    public static void handleNotify(NotifyPayload payload) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Zero counts as a loss here, giving a down arrow and the red colour. Only positives get
        // an explicit "+", since negatives carry their own sign: 5 shows "+5" and -3 shows "-3".
        int delta = payload.delta();
        net.minecraft.network.chat.Component title = net.minecraft.network.chat.Component
                .literal(delta > 0 ? "▲ " : "▼ ")
                .append(net.minecraft.network.chat.Component.translatable(
                        "village_standing.notify.change",
                        (delta > 0 ? "+" : "") + delta))
                .withStyle(net.minecraft.ChatFormatting.BOLD);
        net.minecraft.network.chat.Component body =
                net.minecraft.network.chat.Component.translatable(payload.reason());
        // The title comes from the new score. The heroMin fallback of 80 applies until rules
        // arrive.
        com.solreno.villagestanding.reputation.Title rank =
                com.solreno.villagestanding.reputation.Title.of(
                        payload.newScore(), rule("heroMin", 80));
        // green for gains, red for losses
        StandingToast.show(mc.gui.toastManager(), StandingToast.CHANGE_TOKEN, rank,
                title, delta > 0 ? Ui.GOOD : Ui.BAD, body);
    }

    /* ---- client tick ----------------------------------------------------------------- */

    /** Per-tick client update: advances the HUD, counts down to the new day and polls
     *  {@link #standingKey} to open the status screen. */
    public static void onClientTick(net.minecraft.client.Minecraft client) {
        ReputationHudOverlay.clientTick();
        // Counts only in a world and while unpaused, so pausing does not bring the new day closer.
        if (ticksToNewDay > 0 && client.level != null && !client.isPaused()) {
            ticksToNewDay--;
            // At the new day: drop daily jobs and reset the daily counters before the
            // server's next sync lands.
            if (ticksToNewDay == 0 && trackedJobs != null) {
                // Replaced rather than filtered in place, because the list from copyOf is
                // immutable.
                trackedJobs = trackedJobs.stream()
                        .filter(j -> j.kind() != BountyTrackerPayload.DAILY).toList();
            }
            if (ticksToNewDay == 0) {
                // Only counters the server actually sent are zeroed. Absent keys stay absent, so
                // rule() still returns the caller's fallback.
                rules.computeIfPresent("tradeToday", (k, v) -> 0);
                rules.computeIfPresent("defendToday", (k, v) -> 0);
            }
        }
        // Drains every queued press in one tick. Once the first press opens the screen, the rest
        // fail the null-screen check and are dropped.
        while (standingKey != null && standingKey.consumeClick()) {
            // only open when no other screen is up, so it never stacks on another screen
            if (client.player != null && client.gui.screen() == null) {
                ReputationHudOverlay.triggerDisplay();
                client.gui.setScreen(new ReputationStatusScreen());
            }
        }
    }

    /* ---- disconnect ------------------------------------------------------------------ */

    /** Reset all client state so a new connection doesn't show the previous server's
     *  values before its first sync arrives. */
    public static void onDisconnect() {
        clientScore = 0;
        minScore = -100;
        maxScore = 100;
        serverEnabled = true;
        hasData = false;
        started = false;
        clientTier = StandingTier.NEUTRAL;
        clientHistory = List.of();
        rules = new java.util.HashMap<>();
        leaderboard = null;
        trackedJobs = null;
        ticksToNewDay = -1;
        ReputationHudOverlay.reset();
    }

    /* ---- packet sending -------------------------------------------------------------- */

    // Outgoing packets go through this hook; it does nothing until setSender is called.
    private static java.util.function.Consumer<net.minecraft.network.protocol.common.custom
            .CustomPacketPayload> sender = p -> {};

    /**
     * Until this is called, send() silently discards every packet.
     */
    public static void setSender(java.util.function.Consumer<net.minecraft.network.protocol.common
            .custom.CustomPacketPayload> s) { sender = s; }

    public static void send(net.minecraft.network.protocol.common.custom.CustomPacketPayload p) {
        sender.accept(p);
    }

    /* ---- leaderboard ----------------------------------------------------------------- */

    /** Last received leaderboard; null until one arrives. */
    public static com.solreno.villagestanding.network.LeaderboardPayload leaderboard = null;

    /** Ask the server for the leaderboard; the reply lands in {@link #handleLeaderboard}. */
    public static void requestLeaderboard() {
        send(com.solreno.villagestanding.network.LeaderboardRequestPayload.INSTANCE);
    }

    public static void handleLeaderboard(
            com.solreno.villagestanding.network.LeaderboardPayload payload) {
        leaderboard = payload;
    }

    /* ---- client actions (server-authored) -------------------------------------------- */

    /** Server-pushed instructions: 0 opens the status screen, 2 and 3 show a rank-change
     *  toast for the current score's title. */
    public static void handleClientAction(ClientActionPayload payload) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Unlike the key press, action 0 replaces whatever screen is open. Action values other
        // than 0, 2 and 3 are ignored.
        if (payload.action() == ClientActionPayload.OPEN_CHARTER) {
            if (mc.player != null) {
                mc.gui.setScreen(new ReputationStatusScreen());
            }
        } else if (payload.action() == ClientActionPayload.RANK_UP) {
            // Uses the last synced score, so the title reflects whatever sync arrived before this
            // action.
            com.solreno.villagestanding.reputation.Title rank =
                    com.solreno.villagestanding.reputation.Title.of(
                            clientScore, rule("heroMin", 80));
            net.minecraft.network.chat.Component line1 = net.minecraft.network.chat.Component
                    .translatable("village_standing.toast.rank_up",
                            net.minecraft.network.chat.Component.translatableWithFallback(
                                    rank.key(), rank.fallback()))
                    .withStyle(net.minecraft.ChatFormatting.BOLD);
            net.minecraft.network.chat.Component line2 = net.minecraft.network.chat.Component
                    .translatable("village_standing.toast.rank_up."
                            + rank.name().toLowerCase(java.util.Locale.ROOT));
            StandingToast.show(mc.gui.toastManager(), StandingToast.RANK_TOKEN, rank,
                    line1, Ui.titleColor(rank), line2);
            ReputationHudOverlay.triggerDisplay();
        } else if (payload.action() == ClientActionPayload.RANK_DOWN) {
            // Red toast; outlaws get the markup text when refusal is turned off.
            com.solreno.villagestanding.reputation.Title rank =
                    com.solreno.villagestanding.reputation.Title.of(
                            clientScore, rule("heroMin", 80));
            net.minecraft.network.chat.Component line1 = net.minecraft.network.chat.Component
                    .translatable("village_standing.toast.rank_up",
                            net.minecraft.network.chat.Component.translatableWithFallback(
                                    rank.key(), rank.fallback()))
                    .withStyle(net.minecraft.ChatFormatting.BOLD);
            String line2Key = "village_standing.toast.rank_up."
                    + rank.name().toLowerCase(java.util.Locale.ROOT);
            // hatedRefuse defaults to 1, so the markup text appears only when the server
            // explicitly sends 0.
            if (rank == com.solreno.villagestanding.reputation.Title.OUTLAW
                    && rule("hatedRefuse", 1) == 0) {
                line2Key = "village_standing.toast.rank_up.outlaw.markup";
            }
            StandingToast.show(mc.gui.toastManager(), StandingToast.RANK_TOKEN, rank,
                    line1, Ui.BAD, net.minecraft.network.chat.Component.translatable(line2Key));
            ReputationHudOverlay.triggerDisplay();
        }
    }

    /* ---- bounty tracker handler ------------------------------------------------------ */

    public static void handleTracker(BountyTrackerPayload payload) {
        // Never true on the first tracker payload, because the list is still null. The first
        // receipt never pops the HUD.
        boolean changed = trackedJobs != null && !trackedJobs.equals(payload.jobs());
        trackedJobs = List.copyOf(payload.jobs());
        ticksToNewDay = payload.ticksToNewDay();
        // show the HUD when the job list changed and the tracker is enabled
        if (changed && !trackedJobs.isEmpty()
                && VillageStandingClientConfig.get().showBountyTracker) {
            ReputationHudOverlay.triggerDisplay();
        }
    }

    /* ---- village screen handlers ----------------------------------------------------- */

    /** Refresh the open village screen for the same bell, or open a new one if the payload
     *  asks for it. */
    public static void handleVillage(
            com.solreno.villagestanding.network.VillagePayload payload) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // A screen for a different bell is replaced only when the payload asks to open. Otherwise
        // the payload is dropped.
        if (mc.gui.screen() instanceof com.solreno.villagestanding.client.screen.VillageScreen open
                && open.bell().equals(payload.bell())) {
            open.update(payload);
        } else if (payload.open() && mc.player != null) {
            mc.gui.setScreen(
                    new com.solreno.villagestanding.client.screen.VillageScreen(payload));
        }
    }

    /* ---- bounty board screen handlers ----------------------------------------------- */

    /** Refresh the open bounty board screen for the same board, or open a new one. */
    public static void handleBountyBoard(
            com.solreno.villagestanding.network.BountyBoardPayload payload) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // No open flag here: any non-matching screen, including another board, is replaced.
        if (mc.gui.screen() instanceof BountyBoardScreen open
                && open.pos().equals(payload.pos())) {
            open.update(payload);
        } else if (mc.player != null) {
            mc.gui.setScreen(new BountyBoardScreen(payload));
        }
    }

    private VillageStandingClient() {}
}
