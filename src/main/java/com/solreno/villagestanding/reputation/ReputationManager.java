package com.solreno.villagestanding.reputation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.api.VillageStandingApi;
import com.solreno.villagestanding.bounty.BountyService;
import com.solreno.villagestanding.bounty.BountyState;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.events.StandingEvents;
import com.solreno.villagestanding.network.NotifyPayload;
import com.solreno.villagestanding.network.ReputationSyncPayload;
import com.solreno.villagestanding.network.RulesPayload;
import com.solreno.villagestanding.platform.Platform;
import com.solreno.villagestanding.util.SafeFiles;
import com.solreno.villagestanding.village.GiftRules;
import com.solreno.villagestanding.village.VillageManager;
import com.solreno.villagestanding.village.VillageRules;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Owns every player's reputation: score changes, history, daily reward
 * budgets, and their persistence.
 *
 * <p>Per-world: one {@code reputations.json} inside the save's own
 * {@code village_standing/} directory, bound by {@link #init} on server
 * start and flushed back by {@link #save} on server stop.
 */
public final class ReputationManager {

    public static final String DATA_DIR = "village_standing";
    public static final String FILE_NAME = "reputations.json";
    /** Older file name; migrated on first load of an existing world. */
    public static final String LEGACY_FILE_NAME = "reputation.json";
    /** Most history entries kept per player. */
    public static final int HISTORY_LIMIT = 15;
    public static final int MAX_VILLAGES_PER_PLAYER = 16;

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * The TypeToken keeps the generic types so Gson reads keys as UUIDs and values as PlayerData.
     */
    private static final Type DATA_TYPE = new TypeToken<Map<UUID, PlayerData>>() {}.getType();

    /** Single background thread serializes writes so repeated saves never interleave. */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Village Standing IO");
        // As a daemon thread it does not keep the JVM alive, so a pending asynchronous write can
        // be lost on exit. This is why init and shutdown save with sync set.
        t.setDaemon(true);
        return t;
    });

    /** Plain data carrier — Gson maps fields to/from JSON directly. */
    public static class PlayerData {
        public int score = 0;
        public List<ReputationHistoryEntry> history = new ArrayList<>();
        /**
         * Long.MIN_VALUE means "no day yet". No real day equals it, so the first roll always
         * resets the budget.
         */
        public long tradeDay = Long.MIN_VALUE;
        public Map<UUID, Integer> villagerTrades = new HashMap<>();
        /** Points each villager paid out today (separate from the trade count). */
        public Map<UUID, Integer> villagerTradePoints = new HashMap<>();
        public int tradePointsToday = 0;
        public long defendDay = Long.MIN_VALUE;
        public int defendPointsToday = 0;
        /** Last known player name, so the leaderboard can show offline players. */
        public String lastKnownName = "";
        public long bountyDay = Long.MIN_VALUE;
        public List<BountyState> bounties = new ArrayList<>();
        public int bountiesCompleted = 0;
        public int bountyReroll = 0;
        public int penanceStep = -1;
        public BountyState penance = null;
        /** Ever reached HATED — powers the "redeemed" advancement. */
        public boolean wasHated = false;
        public boolean seenIntro = false;
        /** Has this player engaged with the system? Null = not yet decided (migration aid). */
        public Boolean started = null;
        /** Hidden from the names shown on the leaderboard; scores still count. */
        public boolean hideFromLeaderboard = false;
        public long swapDay = Long.MIN_VALUE;
        public int swapCount = 0;
        public long fullBoardDay = Long.MIN_VALUE;
        public int fullBoardStreak = 0;
        public long weeklyIndex = Long.MIN_VALUE;
        public BountyState weekly = null;
        public int weekliesCompleted = 0;
        /** Per-village visit records. */
        public Map<String, VillageRules.Visit> villages = new HashMap<>();
        public long giftDay = Long.MIN_VALUE;
        public Map<UUID, Integer> villagerGifts = new HashMap<>();
        public int giftPointsToday = 0;
        /** Rate-limit timestamps. Not persisted — restarting the server forgives cooldowns. */
        public transient long lastOffenseTick = Long.MIN_VALUE;
        public transient long lastDefendTick = Long.MIN_VALUE;
        public transient long lastBellRaidTick = Long.MIN_VALUE;

        /**
         * Repair a record read from disk: replace missing collections and
         * names, enforce {@link #HISTORY_LIMIT} and per-bounty sanity so a
         * corrupt or hand-edited file cannot poison gameplay.
         */
        public void sanitize() {
            if (history == null) {
                history = new ArrayList<>();
            }
            List<ReputationHistoryEntry> clean = new ArrayList<>();
            for (ReputationHistoryEntry e : history) {
                // Only the first HISTORY_LIMIT non-null entries are kept. History is stored newest
                // first, so these are the most recent ones.
                if (e != null && clean.size() < HISTORY_LIMIT) {
                    clean.add(e.normalized());
                }
            }
            history = clean;
            if (villagerTrades == null) {
                villagerTrades = new HashMap<>();
            }
            if (villagerTradePoints == null) {
                villagerTradePoints = new HashMap<>();
            }
            if (bounties == null) {
                bounties = new ArrayList<>();
            }
            // Bounties without a task are dropped before fixState, which only clamps status,
            // progress and boardDim.
            bounties.removeIf(b -> b == null || b.task() == null);
            for (BountyState b : bounties) {
                fixState(b);
            }
            if (penance != null) {
                fixState(penance);
            }
            if (weekly != null) {
                fixState(weekly);
            }
            if (penance != null && penance.task() == null) {
                penance = null;
            }
            if (weekly != null && weekly.task() == null) {
                weekly = null;
            }
            if (fullBoardStreak < 0) {
                fullBoardStreak = 0;
            }
            if (lastKnownName == null) {
                lastKnownName = "";
            }
            if (villages == null) {
                villages = new HashMap<>();
            }
            VillageRules.sanitize(villages, MAX_VILLAGES_PER_PLAYER);
            if (villagerGifts == null) {
                villagerGifts = new HashMap<>();
            }
            villagerGifts.entrySet().removeIf(e -> e.getKey() == null || e.getValue() == null);
            if (giftPointsToday < 0) {
                giftPointsToday = 0;
            }
            if (started == null) {
                // Records written before this field existed count as started if they ever saw the
                // intro or have any history.
                started = seenIntro || !history.isEmpty(); // old players migrate as started
            }
            // Cooldowns do not survive a restart, whatever the file said.
            lastOffenseTick = Long.MIN_VALUE;
            lastDefendTick = Long.MIN_VALUE;
            lastBellRaidTick = Long.MIN_VALUE;
        }

        /** Clamp a bounty's fields so a hand-edited save cannot crash the board. */
        private static void fixState(BountyState b) {
            // The valid status range is 0 to 3. Anything else resets to 0.
            if (b.status < BountyState.OFFERED || b.status > BountyState.CLAIMED) b.status = BountyState.OFFERED;
            if (b.progress < 0) b.progress = 0;
            if (b.boardDim == null) b.boardDim = "";
        }
    }

    private static final Map<UUID, PlayerData> PLAYER_DATA = new HashMap<>();
    private static boolean dirty = false;
    private static MinecraftServer server;
    private static Path dataFile;

    private ReputationManager() {
    }

    /** Bind to the world that is loading and read its standings. */
    public static synchronized void init(MinecraftServer srv) {
        // Records from a previously loaded world are dropped before binding to the new one.
        PLAYER_DATA.clear();
        dirty = false;
        server = srv;
        Path dir = srv.getWorldPath(LevelResource.ROOT).resolve(DATA_DIR);
        dataFile = dir.resolve(FILE_NAME);
        Path legacyFile = dir.resolve(LEGACY_FILE_NAME);

        // A failed read loads nothing — it never aborts the world join.
        Map<UUID, PlayerData> main = readFile(dataFile);
        if (main != null) {
            PLAYER_DATA.putAll(main);
        }

        // One-time migration from the old file name: merge it in, then park it
        // as a .bak so it migrates once and stops.
        if (Files.exists(legacyFile)) {
            Map<UUID, PlayerData> legacy = readFile(legacyFile);
            if (legacy != null) {
                // When both files hold someone, the more recently written one wins.
                boolean legacyNewer = !Files.exists(dataFile)
                        || lastModified(legacyFile) > lastModified(dataFile);
                legacy.forEach((id, data) -> {
                    if (legacyNewer || !PLAYER_DATA.containsKey(id)) {
                        PLAYER_DATA.put(id, data);
                    }
                });
                try {
                    // REPLACE_EXISTING overwrites an earlier .bak. If the rename fails, the legacy
                    // file stays in place and is merged again on the next start.
                    Files.move(legacyFile, legacyFile.resolveSibling(LEGACY_FILE_NAME + ".bak"),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    VillageStanding.LOGGER.warn("Could not rename {} after migrating it", legacyFile, e);
                }
                VillageStanding.LOGGER.info("Migrated {} standing records from {}", legacy.size(), LEGACY_FILE_NAME);
                dirty = true;
            }
        }

        // Runs after the merge so migrated records are repaired too, including restoring cooldowns
        // and the started flag.
        PLAYER_DATA.values().forEach(PlayerData::sanitize);
        if (dirty) {
            // A sync save here puts migrated or freshly created records on disk under the new name
            // before play begins.
            save(true);
        }
    }

    /** Final flush and forget the world — called when it stops. Unbound calls are no-ops. */
    public static synchronized void shutdown() {
        // An unbound manager writes nothing, and a second shutdown is harmless.
        if (dataFile != null) {
            save(true);
        }
        PLAYER_DATA.clear();
        dirty = false;
        server = null;
        dataFile = null;
    }

    private static long lastModified(Path p) {
        try {
            return Files.getLastModifiedTime(p).toMillis();
        } catch (IOException e) {
            return 0L;
        }
    }

    private static Map<UUID, PlayerData> readFile(Path file) {
        if (!Files.exists(file)) {
            return null;
        }
        try {
            String json = SafeFiles.read(file);
            Map<UUID, PlayerData> loaded = GSON.fromJson(json, DATA_TYPE);
            Map<UUID, PlayerData> result = new HashMap<>();
            // Gson can leave null keys/values if the file was edited sloppily; drop those records.
            if (loaded != null) {
                loaded.forEach((id, data) -> {
                    if (id != null && data != null) {
                        result.put(id, data);
                    }
                });
            }
            return result;
        } catch (Exception e) {
            SafeFiles.backupCorrupt(file);
            VillageStanding.LOGGER.error("Village Standing data in {} could not be read; starting with empty standings", file, e);
            return null;
        }
    }

    /** Persist to disk. The JSON is built on the calling thread; pass {@code sync} to block until written. */
    public static synchronized void save(boolean sync) {
        if (dataFile == null) {
            return;
        }
        // The JSON is built here, under the class lock, so the background writer only ever sees a
        // finished string and never touches PLAYER_DATA. The target path is captured because
        // shutdown nulls dataFile before the queued write may run.
        String json = GSON.toJson(PLAYER_DATA, DATA_TYPE);
        Path target = dataFile;
        // The dirty flag is cleared as soon as the snapshot is taken, not when the write finishes.
        // Changes made after this point set it again, and a failed write is only logged.
        dirty = false;
        // The single-thread executor runs writes in the order they were submitted, so an older
        // snapshot can never land on top of a newer one.
        Future<?> future = IO.submit(() -> {
            try {
                SafeFiles.writeAtomic(target, json);
            } catch (IOException e) {
                VillageStanding.LOGGER.error("Failed to save Village Standing data to {}", target, e);
            }
        });
        if (sync) {
            try {
                // Waits at most 15 seconds. After a timeout the write may still finish in the
                // background, but the daemon thread will not hold the JVM open for it.
                future.get(15, TimeUnit.SECONDS);
            } catch (Exception e) {
                VillageStanding.LOGGER.error("Timed out saving Village Standing data", e);
            }
        }
    }

    /** Only touches disk when something changed. */
    public static void saveIfDirty() {
        if (dirty) {
            save(false);
        }
    }

    public static boolean isActive() {
        return server != null;
    }

    // ------------------------------------------------------------------
    // Player data access
    // ------------------------------------------------------------------

    public static PlayerData getOrCreate(UUID uuid) {
        // Creating a record marks data dirty so a new player is persisted even before any score
        // change.
        return PLAYER_DATA.computeIfAbsent(uuid, k -> {
            PlayerData data = new PlayerData();
            // New players start as not yet engaged with the system.
            data.score = VillageStandingConfig.get().startingReputation;
            data.started = false;
            dirty = true;
            return data;
        });
    }

    /** Non-creating lookup. */
    public static PlayerData peek(UUID uuid) {
        return PLAYER_DATA.get(uuid);
    }

    /** Every known player's record (read-only view). */
    public static Map<UUID, PlayerData> allPlayers() {
        // A live view: it reflects later changes, but the PlayerData objects inside stay mutable.
        // Callers that edit them should call markDirty.
        return Collections.unmodifiableMap(PLAYER_DATA);
    }

    public static int getReputation(UUID uuid) {
        VillageStandingConfig cfg = VillageStandingConfig.get();
        PlayerData data = PLAYER_DATA.get(uuid);
        // A player without a record reports the starting reputation without a record being
        // created.
        int score = data == null ? cfg.startingReputation : data.score;
        return ReputationRules.clamp(score, cfg.minReputation, cfg.maxReputation);
    }

    public static StandingTier getTier(UUID uuid) {
        return StandingTier.fromScore(getReputation(uuid));
    }

    public static List<ReputationHistoryEntry> getHistory(UUID uuid) {
        PlayerData data = PLAYER_DATA.get(uuid);
        return data == null ? List.of() : List.copyOf(data.history);
    }

    public static boolean isStarted(UUID uuid) {
        PlayerData data = PLAYER_DATA.get(uuid);
        // A null started value counts as not started.
        return data != null && Boolean.TRUE.equals(data.started);
    }

    /** Mark a player as engaged with the system: notifications, HUD and advancements start to apply. */
    public static void markStarted(ServerPlayer player) {
        if (server == null) return;
        PlayerData data = getOrCreate(player.getUUID());
        if (Boolean.TRUE.equals(data.started)) return;
        data.started = true;
        dirty = true;
        // Pushes the new started flag to the client without a sound.
        sync(player, true);
    }

    /** Reasons that count as the player starting to play the system. */
    private static boolean startsMod(String reason) {
        return reason.equals(Reasons.TRADE)
                || reason.equals(Reasons.ATTACK_VILLAGER)
                || reason.equals(Reasons.KILL_VILLAGER)
                || reason.equals(Reasons.CURE)
                || reason.equals(Reasons.BOUNTY)
                || reason.equals(Reasons.PENANCE)
                || reason.equals(Reasons.FRUIT)
                || reason.equals(Reasons.GIFT);
    }

    /** Of the starting reasons, the ones that should also show the charter intro. */
    private static boolean showsIntro(String reason) {
        return reason.equals(Reasons.TRADE)
                || reason.equals(Reasons.ATTACK_VILLAGER)
                || reason.equals(Reasons.KILL_VILLAGER);
    }

    /** Monotonic-ish tick used for cooldowns; 0 when no server is running. */
    public static long now() {
        // The tick count restarts with the server, as do the transient cooldown timestamps it is
        // compared against.
        return server == null ? 0L : server.getTickCount();
    }

    // ------------------------------------------------------------------
    // Score changes — the single choke point for reputation math
    // ------------------------------------------------------------------

    /** Add (or remove) reputation for a real game event, with a translated-key reason. */
    public static int adjust(ServerPlayer player, int delta, String reason) {
        // The sum goes through addSaturated before change clamps it to the configured range.
        return change(player, ReputationRules.addSaturated(getReputation(player.getUUID()), delta), reason, false);
    }

    /** Set an exact reputation value, with the given reason. */
    public static int set(ServerPlayer player, int score, String reason) {
        return change(player, score, reason, false);
    }

    /**
     * Forgiveness: quietly apply {@code amount} as one history entry,
     * merging consecutive forgiveness steps into a single updating line.
     */
    public static int forgive(ServerPlayer player, int amount) {
        return change(player, ReputationRules.addSaturated(getReputation(player.getUUID()), amount),
                Reasons.FORGIVENESS, true);
    }

    private static int change(ServerPlayer player, int target, String reason, boolean merge) {
        // With no server bound, nothing is recorded and the applied change is 0.
        if (server == null) return 0;
        // The reason is trimmed first so the comparisons with startsMod, showsIntro, the admin key
        // and the history merge all see the same string.
        reason = ReputationHistoryEntry.trimAction(reason);
        VillageStandingConfig cfg = VillageStandingConfig.get();
        PlayerData data = getOrCreate(player.getUUID());
        // Both ends are clamped so a stored value outside a narrowed config range compares in
        // range. With a range of -100..100, a stored 150 and a target of 100, delta is 0 and only
        // the stored value is corrected.
        int old = ReputationRules.clamp(data.score, cfg.minReputation, cfg.maxReputation);
        int updated = ReputationRules.clamp(target, cfg.minReputation, cfg.maxReputation);
        // This is the change actually applied, which can be smaller than requested, and it is what
        // the method returns. With maxReputation 100 and a current score of 95, adjust(+15) yields
        // 5.
        int delta = updated - old;

        if (delta == 0) {
            if (data.score != updated) {
                data.score = updated;
                dirty = true; // corrective write if a config change shifted the stored value
            }
            return 0;
        }

        data.score = updated;
        dirty = true;

        addHistory(data, reason, delta, merge);
        if (delta < 0) {
            // Any loss, including an admin set downward, restarts the offense timestamp.
            data.lastOffenseTick = now();
        }

        // Start the system only for deeds the system can judge: being hated means
        // the player is already playing badly, and the penalty should be seen.
        if (!merge && (startsMod(reason) || StandingTier.fromScore(updated) == StandingTier.HATED)) {
            data.started = true; // engaged: the system starts applying to them
        }
        // Notify engaged players, and always for admin changes.
        boolean loud = !merge && (Boolean.TRUE.equals(data.started)
                || reason.equals(Reasons.ADMIN));
        if (loud) {
            notifyPlayer(player, delta, updated, reason);
        }
        // seenIntro is persisted, so the intro is sent at most once per player.
        if (!merge && !data.seenIntro && showsIntro(reason)) {
            data.seenIntro = true;
            sendIntro(player);
        }
        // Every change reaches the client so its HUD cache and history screen stay
        // fresh; a silent update carries no sound.
        sync(player, !loud);
        // Advancements are checked only for engaged players or for loud changes, so the silent
        // score of an unengaged player grants nothing.
        if (loud || Boolean.TRUE.equals(data.started)) {
            checkAdvancements(player, updated);
        }

        // Town golems forgive the second the player climbs back out of HATED.
        if (StandingTier.fromScore(old) == StandingTier.HATED
                && StandingTier.fromScore(updated) != StandingTier.HATED) {
            StandingEvents.calmGolems(player);
        }

        // Becoming hated immediately opens the way back: a personal bounty.
        if (StandingTier.fromScore(updated) == StandingTier.HATED
                && StandingTier.fromScore(old) != StandingTier.HATED) {
            BountyService.onBecameHated(player, data);
        }

        // Keep the nametag title in step with the rank it shows.
        if (titleOf(old) != titleOf(updated)) {
            StandingEvents.refreshDisplayName(player);
        }

        // Rank-up celebration and rank-down warning.
        if (loud && titleOf(updated).ordinal() > titleOf(old).ordinal()
                && titleOf(updated).ordinal() >= Title.FRIEND.ordinal()) {
            StandingEvents.celebrateRankUp(player);
        }
        if (loud && titleOf(updated).ordinal() < titleOf(old).ordinal()
                && titleOf(updated).ordinal() <= Title.SUSPECT.ordinal()) {
            StandingEvents.warnRankDown(player);
        }

        // The API event fires last, after score, history, flags and side effects are all updated.
        VillageStandingApi.fireChanged(player, old, updated, reason);
        return delta;
    }

    /**
     * Prepend an entry to the player's history, keeping only the most recent
     * {@code HISTORY_LIMIT}. With {@code merge}, an entry directly above that states
     * the same reason swallows the new delta instead of adding a duplicate line.
     */
    private static void addHistory(PlayerData data, String reason, int delta, boolean merge) {
        // Only the newest entry can absorb the new delta. Any different entry in between starts a
        // new line. The merged entry takes the current time.
        if (merge && !data.history.isEmpty() && reason.equals(data.history.get(0).action())) {
            ReputationHistoryEntry prev = data.history.get(0);
            data.history.set(0, new ReputationHistoryEntry(reason,
                    prev.delta() + delta, System.currentTimeMillis()));
            return;
        }
        data.history.add(0, new ReputationHistoryEntry(
                ReputationHistoryEntry.trimAction(reason), delta, System.currentTimeMillis()));
        // Entries are dropped from the tail, which holds the oldest.
        while (data.history.size() > HISTORY_LIMIT) {
            data.history.remove(data.history.size() - 1);
        }
    }

    /** A delta rendered with an explicit sign: {@code +15} for gains, {@code -15} for losses. */
    public static MutableComponent signed(int value) {
        // Zero renders as "0", with no sign.
        return Component.literal(value > 0 ? "+" + value : Integer.toString(value));
    }

    // ------------------------------------------------------------------
    // Notifications & network-only side effects
    // ------------------------------------------------------------------

    private static void notifyPlayer(ServerPlayer player, int delta, int newScore, String reason) {
        VillageStandingConfig cfg = VillageStandingConfig.get();

        ChatFormatting color = delta > 0 ? ChatFormatting.GREEN : ChatFormatting.RED;

        switch (cfg.notificationMode) {
            // NONE returns before the sound block, so it is fully silent. Any unrecognised mode
            // falls through to the chat message.
            case "NONE" -> {
                // Silent mode still syncs the new score to the client via sync().
                return;
            }
            case "TOAST" -> Platform.get().sendToPlayer(player, new NotifyPayload(delta, newScore, reason));
            default -> {
                MutableComponent msg = Component.literal(delta > 0 ? "▲ " : "▼ ")
                        .append(Component.translatable("village_standing.notify.change", signed(delta)))
                        .withStyle(color, ChatFormatting.BOLD)
                        .append(Component.translatable("village_standing.notify.reason",
                                Component.translatable(reason)).withStyle(ChatFormatting.GRAY));

                if ("ACTION_BAR".equals(cfg.notificationMode)) {
                    player.sendOverlayMessage(msg);
                } else {
                    player.sendSystemMessage(msg);
                }
            }
        }

        if (cfg.notificationSounds) {
            // Gains play a higher pitch (1.2) and losses a lower one (0.8), at volume 0.6.
            SoundEvent sound = delta > 0 ? SoundEvents.VILLAGER_CELEBRATE : SoundEvents.VILLAGER_NO;
            player.connection.send(new ClientboundSoundPacket(
                    BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                    SoundSource.PLAYERS,
                    player.getX(), player.getY(), player.getZ(),
                    0.6F, delta > 0 ? 1.2F : 0.8F, player.getRandom().nextLong()));
        }
    }

    /** First contact: a chat line with a clickable link to the charter. */
    private static void sendIntro(ServerPlayer player) {
        MutableComponent link = Component.translatable("village_standing.intro.open")
                .withStyle(style -> style.withColor(ChatFormatting.GOLD).withUnderlined(true)
                        .withClickEvent(new ClickEvent.RunCommand("/reputation charter"))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.translatable("village_standing.intro.open.hover"))));
        player.sendSystemMessage(Component.translatable("village_standing.intro.chat")
                .withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(" "))
                .append(link));
    }

    /** Push the player's current score, limits and history to their client. */
    public static void sync(ServerPlayer player, boolean silent) {
        VillageStandingConfig cfg = VillageStandingConfig.get();
        PlayerData data = PLAYER_DATA.get(player.getUUID());
        List<ReputationHistoryEntry> history = data == null ? List.of() : List.copyOf(data.history);
        Platform.get().sendToPlayer(player, new ReputationSyncPayload(
                getReputation(player.getUUID()),
                cfg.minReputation,
                cfg.maxReputation,
                cfg.enabled,
                history,
                silent,
                isStarted(player.getUUID())));
    }

    /** Push the gameplay values to the player's client. */
    public static void sendRules(ServerPlayer player) {
        VillageStandingConfig c = VillageStandingConfig.get();
        // The map holds only Integers, so booleans are sent as 1 or 0. Insertion order is
        // preserved.
        Map<String, Integer> v = new LinkedHashMap<>();
        v.put("trade", c.tradeReward);
        v.put("tradeCapPerVillager", c.tradeDailyCapPerVillager);
        v.put("tradeCapTotal", c.tradeDailyCapTotal);
        v.put("defend", c.defendReward);
        v.put("defendCap", c.defendDailyCap);
        v.put("cure", c.cureReward);
        v.put("raid", c.raidVictoryReward);
        v.put("raidMinKills", c.raidMinKills);
        v.put("bellRaid", c.bellRaidReward);
        // Penalty magnitudes.
        v.put("attackVillager", c.attackVillagerPenalty);
        v.put("attackGolem", c.attackGolemPenalty);
        v.put("killVillager", c.killVillagerPenalty);
        v.put("killGolem", c.killGolemPenalty);
        v.put("petHarm", c.petHarmPenalty);
        v.put("bellBreak", c.bellBreakPenalty);
        // Forgiveness.
        v.put("forgiveAmount", c.forgivenessAmount);
        v.put("forgiveMinutes", c.forgivenessIntervalMinutes);
        v.put("tradeDiscounts", c.tradeDiscounts ? 1 : 0);
        v.put("respectedDiscount", c.respectedDiscountPercent);
        v.put("trustedDiscount", c.trustedDiscountPercent);
        v.put("untrustedMarkup", c.untrustedMarkupPercent);
        v.put("hatedRefuse", c.hatedRefuseTrading ? 1 : 0);
        v.put("hatedMarkup", c.hatedMarkupPercent);
        v.put("golemHostility", c.golemHostility ? 1 : 0);
        v.put("golemBodyguards", c.golemBodyguards ? 1 : 0);
        v.put("bodyguardMin", c.bodyguardMinReputation);
        v.put("heroMin", c.heroMinReputation);
        // Bounty Board tuning + live conditional rewards.
        v.put("bountyBoard", c.bountyBoard ? 1 : 0);
        v.put("penance", c.penanceQuests ? 1 : 0);
        v.put("escort", c.golemEscort ? 1 : 0);
        v.put("callGolem", c.callGolem ? 1 : 0);
        v.put("heroGifts", c.heroGifts ? 1 : 0);
        v.put("weekly", c.weeklyContracts ? 1 : 0);
        v.put("swaps", c.bountySwaps ? 1 : 0);
        v.put("boardBonus", c.fullBoardBonus ? 1 : 0);
        v.put("outlawReward", StandingEvents.outlawBountiesActive(player) ? c.outlawBountyReward : 0);
        // Today's earned points.
        long today = StandingEvents.day(player.level());
        PlayerData d = PLAYER_DATA.get(player.getUUID());
        // If the recorded day is not today, the budget would reset on the next award, so 0 is
        // reported.
        v.put("tradeToday", d != null && d.tradeDay == today ? d.tradePointsToday : 0);
        v.put("defendToday", d != null && d.defendDay == today ? d.defendPointsToday : 0);
        v.put("gift", c.villagerGifts ? c.giftReward : 0);
        v.put("giftCap", c.giftDailyCap);
        v.put("giftToday", d != null && d.giftDay == today ? d.giftPointsToday : 0);
        // Village leader values.
        VillageManager.putLeaderRules(player, v);
        Platform.get().sendToPlayer(player, new RulesPayload(v));
    }

    // ------------------------------------------------------------------
    // Titles and quiet read-only access for addons (API)
    // ------------------------------------------------------------------

    /** The title that goes with a score. */
    public static Title titleOf(int score) {
        return Title.of(score, VillageStandingConfig.get().heroMinReputation);
    }

    /** The title a player currently holds. */
    public static Title getTitle(UUID uuid) {
        return titleOf(getReputation(uuid));
    }

    /**
     * Evaluate the reputation-bound advancements for the given score. Each grant
     * is guarded by {@link net.minecraft.advancements.AdvancementProgress#isDone()}, so
     * running this on every score change never re-announces or duplicates anything.
     */
    public static void checkAdvancements(ServerPlayer player, int score) {
        PlayerData data = getOrCreate(player.getUUID());
        if (score <= StandingTier.UNTRUSTED.getMaxScore()) grantAdvancement(player, "under_suspicion", "done");
        if (score >= StandingTier.TRUSTED.getMinScore()) grantAdvancement(player, "trusted_friend", "done");
        if (score >= StandingTier.RESPECTED.getMinScore()) grantAdvancement(player, "hero_of_the_folk", "achieved_respected");
        if (score >= VillageStandingConfig.get().heroMinReputation) grantAdvancement(player, "village_hero", "done");
        // wasHated is only ever set, never cleared here, so the redeemed advancement stays
        // reachable after leaving HATED.
        if (score <= StandingTier.HATED.getMaxScore()) {
            grantAdvancement(player, "outlaw", "achieved_outlaw");
            if (!data.wasHated) {
                data.wasHated = true;
                dirty = true;
            }
        }
        // Only for players who were once hated and climbed back to respected.
        if (data.wasHated && score >= StandingTier.RESPECTED.getMinScore()) {
            grantAdvancement(player, "redeemed", "done");
        }
    }

    /** Reason-free advancement grant. */
    public static void grant(ServerPlayer player, String name) {
        grantAdvancement(player, name, "done");
    }

    /** Flush the next saveIfDirty() pass (used after mutating a PlayerData via the API). */
    public static void markDirty() {
        dirty = true;
    }

    /** Top reputations across every known, visible player, clamped to the configured range. */
    public static List<Map.Entry<String, Integer>> leaderboard(int limit) {
        VillageStandingConfig cfg = VillageStandingConfig.get();
        // Nameless and hidden players are left out. Ties come in HashMap order, which has no fixed
        // sequence.
        return PLAYER_DATA.values().stream()
                .filter(d -> d.lastKnownName != null && !d.lastKnownName.isEmpty()
                        && !d.hideFromLeaderboard)
                .sorted((a, b) -> Integer.compare(
                        ReputationRules.clamp(b.score, cfg.minReputation, cfg.maxReputation),
                        ReputationRules.clamp(a.score, cfg.minReputation, cfg.maxReputation)))
                .limit(limit)
                .map(d -> Map.entry(d.lastKnownName,
                        ReputationRules.clamp(d.score, cfg.minReputation, cfg.maxReputation)))
                .toList();
    }

    /** 1-based rank of this player by reputation, across known players. */
    public static int rankOf(UUID uuid) {
        int mine = getReputation(uuid);
        VillageStandingConfig cfg = VillageStandingConfig.get();
        int better = 0;
        for (Map.Entry<UUID, PlayerData> e : PLAYER_DATA.entrySet()) {
            // Only strictly higher scores count, so tied players share a rank. Scores 50, 50 and
            // 30 rank 1, 1 and 3. Hidden and nameless players still count here, unlike on the
            // leaderboard.
            if (!e.getKey().equals(uuid)
                    && ReputationRules.clamp(e.getValue().score, cfg.minReputation, cfg.maxReputation) > mine) {
                better++;
            }
        }
        return better + 1;
    }

    private static void grantAdvancement(ServerPlayer player, String name, String criterion) {
        if (server == null) return;
        AdvancementHolder holder = server.getAdvancements().get(VillageStanding.id(name));
        // If no advancement is loaded under this id, nothing happens.
        if (holder == null) return; // advancement JSON missing; safe no-op
        // An advancement already done is never awarded again, so repeated checks are harmless.
        if (!player.getAdvancements().getOrStartProgress(holder).isDone()) {
            player.getAdvancements().award(holder, criterion);
        }
    }

    // ------------------------------------------------------------------
    // Daily reward budgets
    // ------------------------------------------------------------------

    /** Reset the trade budget when the given day is not the recorded one. */
    static void rollTradeDay(PlayerData d, long day) {
        if (d.tradeDay != day) {
            d.tradeDay = day;
            d.villagerTrades.clear();
            d.villagerTradePoints.clear();
            d.tradePointsToday = 0;
        }
    }

    /** Reset the defend budget when the given day is not the recorded one. */
    static void rollDefendDay(PlayerData d, long day) {
        if (d.defendDay != day) {
            d.defendDay = day;
            d.defendPointsToday = 0;
        }
    }

    /**
     * Record a trade with a villager and return the points it pays, within the
     * per-villager and total daily caps. The trade counts even when it pays nothing.
     */
    public static int recordTrade(UUID player, UUID villager, long day) {
        VillageStandingConfig c = VillageStandingConfig.get();
        PlayerData d = getOrCreate(player);
        rollTradeDay(d, day);
        int before = d.villagerTrades.getOrDefault(villager, 0);
        int villagerPoints = d.villagerTradePoints.getOrDefault(villager, 0);
        int points = ReputationRules.tradePoints(before, villagerPoints, d.tradePointsToday,
                c.tradeReward, c.tradeFullRateTrades, c.tradeDiminishedEvery,
                c.tradeDailyCapPerVillager, c.tradeDailyCapTotal);
        // The trade is counted even when it pays nothing, so it still advances the per-villager
        // diminishing rate.
        d.villagerTrades.put(villager, before + 1);
        if (points > 0) {
            d.villagerTradePoints.put(villager, villagerPoints + points);
            d.tradePointsToday += points;
        }
        dirty = true;
        return points;
    }

    /**
     * Record a gift to a villager and return the points it pays. The daily
     * budget resets with the game day like the other rewards.
     */
    public static int recordGift(UUID player, UUID villager, long day) {
        VillageStandingConfig c = VillageStandingConfig.get();
        PlayerData d = getOrCreate(player);
        if (d.giftDay != day) {
            d.giftDay = day;
            d.villagerGifts.clear();
            d.giftPointsToday = 0;
        }
        int given = d.villagerGifts.getOrDefault(villager, 0);
        int points = GiftRules.giftPoints(given, d.giftPointsToday,
                c.giftReward, c.giftsPerVillagerPerDay, c.giftDailyCap);
        // Unlike trades, a gift that pays nothing is not counted toward the villager's per-day
        // limit.
        if (points <= 0) return 0;
        d.villagerGifts.put(villager, given + 1);
        d.giftPointsToday += points;
        dirty = true;
        return points;
    }

    /**
     * Record a defense and return the points awarded, subject to the
     * defend cooldown and the daily budget.
     */
    public static int recordDefend(UUID player, long day, long tick) {
        VillageStandingConfig c = VillageStandingConfig.get();
        PlayerData d = getOrCreate(player);
        // The cooldown is checked before the day roll, so it can span midnight. Seconds become
        // ticks at 20 per second, so 30 seconds is 600 ticks.
        if (!ReputationRules.cooldownReady(tick, d.lastDefendTick, c.defendCooldownSeconds * 20L)) {
            return 0;
        }
        rollDefendDay(d, day);
        int points = ReputationRules.capAward(c.defendReward, d.defendPointsToday, c.defendDailyCap);
        if (points > 0) {
            d.defendPointsToday += points;
            // The cooldown restarts only when points are paid, so a defense beyond the cap does
            // not extend it.
            d.lastDefendTick = tick;
            dirty = true;
        }
        return points;
    }
}
