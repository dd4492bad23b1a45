/*
 * Runs a per-player bounty board on the server: it rolls a seeded daily pool and a weekly
 * contract, handles board GUI presses (accept, deliver, claim, swap), advances accepted entries
 * from game events, and runs a penance chain while a player's reputation is below zero. All
 * per-player state lives in ReputationManager.PlayerData, and each mutating path calls markDirty.
 * Opening or acting on a board first calls refresh so the pool matches the current day, then
 * sendBoard pushes the board payload and the tracker HUD. Event hooks collect accepted entries
 * through active and step them with progress, which only marks an entry complete; rewards are paid
 * only by a later board press. The static LAST_ACTION map and trackerDay are shared by all players
 * and reset by clearSession.
 */
package com.solreno.villagestanding.bounty;

import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.events.StandingEvents;
import com.solreno.villagestanding.network.BountyActionPayload;
import com.solreno.villagestanding.network.BountyBoardPayload;
import com.solreno.villagestanding.network.BountyTrackerPayload;
import com.solreno.villagestanding.platform.Platform;
import com.solreno.villagestanding.reputation.Reasons;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.ReputationRules;
import com.solreno.villagestanding.reputation.StandingTier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The bounty board.
 *
 * <p>All <b>decisions</b> (kill detection, delivery, claims, penance) are made HERE
 * on the server — the client is only ever shown state. Kills and breeding count only
 * near the board a bounty was accepted at.
 *
 * <p>Bounty status: {@code 0} offered, {@code 1} accepted, {@code 2} ready to claim, {@code 3} claimed.
 */
public final class BountyService {

    /** Kill-bounty attribution radius around the board. */
    public static final double KILL_RADIUS     = 64.0;
    /** How far a board "serves" a village — used for the proximity use-gate. */
    public static final double VILLAGE_RADIUS  = 48.0;
    /** Player must be this close to a board to use it (prevents remote reps). */
    public static final double USE_DISTANCE    = 8.0;

    /** Anti-spam: minimum ticks between actions per player. */
    private static final long ACTION_COOLDOWN_TICKS = 4;
    /**
     * Maps a player's UUID to the game tick of that player's last accepted board action; entries
     * are only removed by clearSession.
     */
    private static final Map<UUID, Long> LAST_ACTION = new HashMap<>();

    private BountyService() {}

    /**
     * Also puts trackerDay back to its sentinel, so the next tickTracker call records a baseline
     * day instead of treating it as a rollover.
     */
    public static void clearSession() { LAST_ACTION.clear(); trackerDay = Long.MIN_VALUE; }

    private static VillageStandingConfig cfg() { return VillageStandingConfig.get(); }
    /**
     * Needs the master toggle, the board toggle and an active reputation manager; open,
     * handleAction, active and the job-building part of syncTracker all stop early when this is
     * false.
     */
    private static boolean enabled() { return cfg().enabled && cfg().bountyBoard && ReputationManager.isActive(); }

    private static long day(Level level) { return StandingEvents.day(level); }

    /**
     * Multiplication binds tighter than XOR, so this is (seed * constant) ^ msb ^ lsb; the same
     * player in the same world always gets the same value, which keeps daily and weekly rolls
     * stable across reloads.
     */
    private static long playerSeed(ServerPlayer p) {
        return p.level().getSeed() * 0x9E3779B97F4A7C15L ^ p.getUUID().getMostSignificantBits() ^ p.getUUID()
                .getLeastSignificantBits();
    }

    // ---------------------------------------------------------------- Daily pool

    /** Roll a fresh daily pool if the in-game day changed (or a reroll happened). */
    private static void refresh(ServerPlayer p, ReputationManager.PlayerData d) {
        // The daily pool is rebuilt only when the stored day differs from today; reroll forces a
        // rebuild by setting bountyDay to Long.MIN_VALUE.
        long day = day(p.level());
        if (d.bountyDay != day) {
            d.bountyDay = day;
            d.bounties = new ArrayList<>();
            // With bountyReroll at 0 the product is 0, so the seed is just playerSeed; each reroll
            // changes the XOR term and so yields a different pool for the same day.
            long seed = playerSeed(p) ^ (d.bountyReroll * 0x5DEECE66DL);
            for (BountyCatalog.Task t : BountyCatalog.dailyOffers(seed, day, cfg().bountiesPerDay)) {
                d.bounties.add(new BountyState(t.id()));
            }
            ReputationManager.markDirty();
        }
        // floorDiv keeps week numbers consistent for negative days; with a week length of 7, day
        // 13 is week 1 and day -1 is week -1, whereas plain division would put day -1 in week 0.
        long week = Math.floorDiv(day, BountyCatalog.WEEK_DAYS);
        if (cfg().weeklyContracts && d.weeklyIndex != week) {
            d.weeklyIndex = week;
            // The weekly roll uses playerSeed without the reroll term, so a reroll never changes
            // the weekly contract; it is replaced only when the week index changes.
            d.weekly = new BountyState(BountyCatalog.weeklyOffer(playerSeed(p), week).id());
            ReputationManager.markDirty();
        }
    }

    /** True while the rolled weekly contract is still in force (not a stale week). */
    private static boolean weeklyActive(ServerPlayer p, ReputationManager.PlayerData d) {
        // Hides a contract left over from an earlier week even when refresh has not run yet, for
        // example when the tracker or an event hook checks before the board is opened this week.
        return cfg().weeklyContracts && d.weekly != null
                && d.weeklyIndex == Math.floorDiv(day(p.level()), BountyCatalog.WEEK_DAYS);
    }

    /** A free swap is available when enabled and unused today. */
    private static boolean canSwap(ServerPlayer p, ReputationManager.PlayerData d) {
        // swapDay holds the day of the last swap, so at most one swap is allowed per in-game day.
        return cfg().bountySwaps && d.swapDay != day(p.level());
    }

    /** Every daily slot is claimed. */
    private static boolean fullBoard(ReputationManager.PlayerData d) {
        // An empty pool never counts as full, so a bountiesPerDay of 0 can never pay the
        // full-board bonus.
        if (d.bounties.isEmpty()) return false;
        for (BountyState s : d.bounties) if (s.status != BountyState.CLAIMED) return false;
        return true;
    }

    /** The full-board streak this clear would reach (resets to 1 after a gap). */
    private static int nextStreak(ReputationManager.PlayerData d, long day) {
        // Example: with fullBoardDay 9 and streak 3, clearing on day 10 gives 4, but clearing on
        // day 11 gives 1.
        return d.fullBoardDay == day - 1 ? d.fullBoardStreak + 1 : 1;
    }

    // ----------------------------------------------------------------- Penance

    private static boolean penanceActive(ServerPlayer p, ReputationManager.PlayerData d) {
        // The step must point into the chain; -1 marks no chain in progress. Even with a valid
        // step, the penance counts as active only while reputation is below zero.
        if (!(cfg().penanceQuests && d.penanceStep >= 0 && d.penanceStep < BountyCatalog.PENANCE.size())) return false;
        return ReputationManager.getReputation(p.getUUID()) < 0;
    }

 /**
 * Starts the penance chain from its first step unless one is already under way.
 */
public static void onBecameHated(ServerPlayer player, ReputationManager.PlayerData d) {
    // Checks the config toggles directly rather than enabled(), so a chain can start even while
    // ReputationManager.isActive is false.
    if (!cfg().enabled || !cfg().bountyBoard || !cfg().penanceQuests) return;
    // A step already inside the chain means a penance is under way and is left untouched; only -1
    // or an out-of-range step restarts from step 0.
    if (d.penanceStep < 0 || d.penanceStep >= BountyCatalog.PENANCE.size()) {
        d.penanceStep = 0;
        // keep the previous penance's board bond
        d.penance = newPenance(0, d.penance);
        ReputationManager.markDirty();
        player.sendSystemMessage(Component.translatable("village_standing.bounty.penance.start").withStyle(ChatFormatting.GOLD));
        // Pushes the tracker at once so the new penance appears on the HUD without the board being
        // opened.
        syncTracker(player);
    }
}

    /**
     * A penance entry is created already accepted and is never offered. Its board coordinates and
     * dimension are copied from the previous entry, so kill and breed progress still counts near
     * that board; with a null previous entry the board fields keep their BountyState defaults
     * until open() bonds it.
     */
    private static BountyState newPenance(int step, BountyState previous) {
        BountyState p = new BountyState(BountyCatalog.PENANCE.get(step).id());
        p.status = BountyState.ACCEPTED;
        if (previous != null) { // keep the board bond forward once earned
            p.boardX = previous.boardX;
            p.boardY = previous.boardY;
            p.boardZ = previous.boardZ;
            p.boardDim = previous.boardDim;
        }
        return p;
    }

    // ----------------------------------------------------------------- Open board

 /**
 * True when villagers are within {@link #VILLAGE_RADIUS} of the board.
 */
public static boolean hasVillagersNearby(Level level, BlockPos pos) {
    // new AABB(pos) is the one-block box, and inflating it by 48 on every side gives a 97-block
    // cube centred on the board.
    return StandingEvents.villagerIn(level, new AABB(pos).inflate(VILLAGE_RADIUS));
}

    /** Player right-clicked a board block. */
    public static void open(ServerPlayer player, net.minecraft.core.BlockPos pos) {
        if (!enabled()) {
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.disabled").withStyle(ChatFormatting.RED));
            return;
        }
        // Checked before any player data is created or refreshed, so a board with no villagers
        // nearby leaves the save unchanged.
        if (!hasVillagersNearby(player.level(), pos)) {
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.no_village").withStyle(ChatFormatting.RED));
            return;
        }
        ReputationManager.markStarted(player);
        ReputationManager.PlayerData data = ReputationManager.getOrCreate(player.getUUID());
        // Runs before the penance checks and sendBoard so they see today's pool and this week's
        // contract.
        refresh(player, data);

        // Retroactive: a save that is already Hated still earns its penance.
        if (isHated(player) && (data.penanceStep < 0 || data.penanceStep >= BountyCatalog.PENANCE.size())) onBecameHated(player, data);
        // Rebuilds the current step's entry when the step is valid but no entry is stored; it has
        // no board bond until the next line sets one.
        if (penanceActive(player, data) && data.penance == null) {
            data.penance = newPenance(data.penanceStep, null);
        }
        // An active penance bonds to the board it was last opened at.
        if (penanceActive(player, data)) setBoard(data.penance, player.level(), pos);

        // Sends the tracker as well as the board, because sendBoard starts with syncTracker.
        sendBoard(player, pos, data);
    }

    /**
     * Stores the block position and the dimension id as a string; nearBoard measures from the
     * block's centre and compares the dimension by string equality.
     */
    private static void setBoard(BountyState s, Level level, net.minecraft.core.BlockPos pos) {
        s.boardX = pos.getX();
        s.boardY = pos.getY();
        s.boardZ = pos.getZ();
        s.boardDim = level.dimension().identifier().toString();
        ReputationManager.markDirty();
    }

    public static void sendBoard(ServerPlayer player, net.minecraft.core.BlockPos pos, ReputationManager.PlayerData data) {
        // Synced first so the HUD and the board screen show the same state after any action.
        syncTracker(player);
        List<BountyBoardPayload.Entry> entries = new ArrayList<>();
        for (BountyState s : data.bounties) entries.add(entry(s));

        // The penance row is sent only while the penance is active, so it disappears once
        // reputation reaches zero.
        BountyBoardPayload.Entry penance = penanceActive(player, data) && data.penance != null
                ? entry(data.penance) : null;

        boolean weeklyOn = weeklyActive(player, data);
        long day = day(player.level());
        // Ranges from 1 to the week length and is never 0; with a week length of 7, day 15 gives
        // floorMod 1 and 6 days left, and day 14 gives the full 7.
        int daysLeft = BountyCatalog.WEEK_DAYS - Math.floorMod(day, BountyCatalog.WEEK_DAYS);

        // The upcoming bonus honours its config toggle *at display time*.
        // Claiming the full board already EARNED today's bonus, so the streak shown
        // *is* today's tier; otherwise the current streak is live only if yesterday
        // was kept — otherwise it has lapsed and the next clear would restart it.
        boolean earnedToday = data.fullBoardDay == day;
        // Example: fullBoardDay equal to yesterday with streak 3 shows 3 and offers the bonus for
        // 4; fullBoardDay equal to today shows 3 and that same bonus; any older day shows 0 and
        // offers the bonus for a streak of 1.
        int streak = earnedToday ? data.fullBoardStreak
                : (data.fullBoardDay == day - 1 ? data.fullBoardStreak : 0);
        int upcoming = !cfg().fullBoardBonus ? 0
                : BountyCatalog.fullBoardBonus(earnedToday ? data.fullBoardStreak : nextStreak(data, day));

        // A step of -1 (no chain) is sent as 0 so the client never receives a negative step.
        Platform.get().sendToPlayer(player, new BountyBoardPayload(pos, entries, penance,
                Math.max(0, data.penanceStep), BountyCatalog.PENANCE.size(), data.bountiesCompleted,
                weeklyOn ? entry(data.weekly) : null, daysLeft, canSwap(player, data),
                streak, upcoming, earnedToday));
    }

    private static BountyBoardPayload.Entry entry(BountyState s) {
        BountyCatalog.Task t = s.task();
        // Progress is clamped to the task amount for display.
        return new BountyBoardPayload.Entry(t.id(), s.status, Math.min(s.progress, t.amount()),
                t.amount(), t.item(), t.standing(), t.emeralds());
    }

    // --------------------------------------------------------------------- Actions

    /**
     * Player acted on the board GUI. Every action re-proves proximity server-side.
     *
     * <p>Payload slot {@code 3} is the penance, {@code 4} the weekly contract, other slots
     * index the daily bounties; action {@code 0} is the entry's button, {@code 1} swaps that entry.
     */
    public static void handleAction(ServerPlayer player, BountyActionPayload payload) {
        // Dead or spectating players are ignored silently, with no message and no cooldown update.
        if (!enabled() || !player.isAlive() || player.isSpectator()) return;

        // Proximity-enforce: the claim/penance can only be driven from a real board.
        net.minecraft.core.BlockPos pos = payload.pos();
        // distanceToSqr is squared, so it is compared with USE_DISTANCE squared: the player stays
        // within 8 blocks of the board's centre.
        if (player.distanceToSqr(net.minecraft.world.phys.Vec3.atCenterOf(pos)) > USE_DISTANCE * USE_DISTANCE
                || !(player.level().getBlockState(pos).getBlock() instanceof BountyBoardBlock)) {
            // Also hit when the block at the payload position is not a bounty board, for example
            // when it was broken while the screen was open.
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.too_far").withStyle(ChatFormatting.RED));
            return;
        }

        // Anti-spam cooldown.
        long now = ReputationManager.now();
        Long last = LAST_ACTION.get(player.getUUID());
        // Example: an action accepted at tick 100 blocks one at tick 103 (3 < 4) but allows one at
        // tick 104; a rejected attempt does not move the timestamp forward.
        if (last != null && now - last < ACTION_COOLDOWN_TICKS) {
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.slow_down").withStyle(ChatFormatting.YELLOW));
            return;
        }
        LAST_ACTION.put(player.getUUID(), now);

        ReputationManager.PlayerData data = ReputationManager.getOrCreate(player.getUUID());
        // If the day rolled over while the screen was open, the slot index now refers to the new
        // pool, and an offered entry cannot be claimed by mistake.
        refresh(player, data);

        if (payload.action() == BountyActionPayload.SWAP) {
            // Swaps apply only to in-range daily indices; the penance and weekly entries cannot be
            // swapped.
            if (payload.slot() >= 0 && payload.slot() < data.bounties.size()) swap(player, data, payload.slot());
        } else if (payload.action() == BountyActionPayload.PRESS) {
            if (payload.slot() == BountyActionPayload.PENANCE_SLOT) {
                if (penanceActive(player, data) && data.penance != null) penanceAction(player, data, pos);
            } else if (payload.slot() == BountyActionPayload.WEEKLY_SLOT) {
                if (weeklyActive(player, data)) weeklyAction(player, data, pos);
            } else if (payload.slot() >= 0 && payload.slot() < data.bounties.size()) {
                dailyAction(player, data, data.bounties.get(payload.slot()), pos);
            }
        } else {
            // Unknown action codes return without resending the board.
            return;
        }
        // The board is resent after any recognised action, even one that changed nothing, so the
        // client stays in step with the server.
        sendBoard(player, pos, data);
    }

    private static void dailyAction(ServerPlayer player, ReputationManager.PlayerData d,
                                    BountyState s, net.minecraft.core.BlockPos pos) {
        BountyCatalog.Task t = s.task();
        // Offered becomes accepted and binds to this board; for an accepted delivery task one
        // press takes the items, completes it and claims it; accepted event-driven tasks do
        // nothing here because their progress comes from the event hooks; claimed entries fall to
        // the empty default.
        switch (s.status) {
            case BountyState.OFFERED -> {
                s.status = BountyState.ACCEPTED;
                setBoard(s, player.level(), pos); // the bounty binds to this board
                player.level().playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1f, 1f);
            }
            case BountyState.ACCEPTED -> {
                // takeItems checks the full amount before removing anything, so a short inventory
                // loses no items.
                if (t.isDelivery() && takeItems(player, t)) {
                    s.progress = t.amount();
                    s.status = BountyState.COMPLETE;
                    claimDaily(player, d, s, pos);
                } else if (t.isDelivery()) {
                    player.sendOverlayMessage(Component.translatable("village_standing.bounty.missing_items",
                            t.amount(), itemName(t)).withStyle(ChatFormatting.RED));
                }
            }
            case BountyState.COMPLETE -> claimDaily(player, d, s, pos);
            default -> { }
        }
        // Marks the save dirty even when the press changed nothing.
        ReputationManager.markDirty();
    }

    /** Re-roll one still-untouched daily slot, once a day. */
    private static void swap(ServerPlayer player, ReputationManager.PlayerData d, int slot) {
        BountyState old = d.bounties.get(slot);
        // Only an untouched slot can be swapped, so an accepted bounty keeps its progress and
        // board bond.
        if (old.status != BountyState.OFFERED || !canSwap(player, d)) return;
        List<String> current = new ArrayList<>();
        // Every current id, the swapped slot's included, goes to swapOffer together with the seed,
        // the day and the running swap count.
        for (BountyState x : d.bounties) current.add(x.id);
        long day = day(player.level());
        BountyCatalog.Task t = BountyCatalog.swapOffer(playerSeed(player), day, d.swapCount, current);
        d.bounties.set(slot, new BountyState(t.id()));
        d.swapDay = day;
        // swapCount is never reset, so each swap feeds a new counter value into swapOffer.
        d.swapCount++;
        ReputationManager.markDirty();
        player.level().playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 0.8f);
    }

    private static void weeklyAction(ServerPlayer player, ReputationManager.PlayerData d, net.minecraft.core.BlockPos pos) {
        BountyState s = d.weekly;
        BountyCatalog.Task t = s.task();
        // Same flow as dailyAction, but claims through claimWeekly, which does not touch the
        // full-board streak.
        switch (s.status) {
            case BountyState.OFFERED -> {
                s.status = BountyState.ACCEPTED;
                setBoard(s, player.level(), pos);
                player.level().playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 1f, 1f);
            }
            case BountyState.ACCEPTED -> {
                if (t.isDelivery() && takeItems(player, t)) {
                    s.progress = t.amount();
                    s.status = BountyState.COMPLETE;
                    claimWeekly(player, d, s, pos);
                } else if (t.isDelivery()) {
                    player.sendOverlayMessage(Component.translatable("village_standing.bounty.missing_items",
                            t.amount(), itemName(t)).withStyle(ChatFormatting.RED));
                }
            }
            case BountyState.COMPLETE -> claimWeekly(player, d, s, pos);
            default -> { }
        }
        ReputationManager.markDirty();
    }

    private static void claimWeekly(ServerPlayer player, ReputationManager.PlayerData d,
                                    BountyState s, net.minecraft.core.BlockPos pos) {
        BountyCatalog.Task t = s.task();
        s.status = BountyState.CLAIMED;
        // claimedAt is wall-clock milliseconds, not game ticks.
        s.claimedAt = System.currentTimeMillis();
        d.weekliesCompleted++;
        // A weekly claim counts toward the total as well, so weeklies help reach the 10 needed for
        // bounty_hunter.
        d.bountiesCompleted++;
        if (t.emeralds() > 0) give(player, new ItemStack(Items.EMERALD, t.emeralds()));
        if (t.standing() > 0) ReputationManager.adjust(player, t.standing(), Reasons.WEEKLY);
        celebrate(player, pos);
        player.level().playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.0f);
        ReputationManager.grant(player, "contractor");
        if (d.bountiesCompleted >= 10) ReputationManager.grant(player, "bounty_hunter");
    }

    /**
     * Once a day, on the day the whole board is cleared, pay the streak bonus in standing.
     */
    private static void checkFullBoard(ServerPlayer player, ReputationManager.PlayerData d) {
        long day = day(player.level());
        // Three gates: the bonus is enabled, it has not been paid today, and every daily slot is
        // claimed; paying sets fullBoardDay to today, so at most one payment is made per day.
        if (!cfg().fullBoardBonus || d.fullBoardDay == day || !fullBoard(d)) return;

        // Must run before fullBoardDay is overwritten, because nextStreak reads yesterday's value;
        // setting the day first would always reset the streak to 1.
        d.fullBoardStreak = nextStreak(d, day); // extends the streak only if yesterday was cleared
        d.fullBoardDay = day;
        ReputationManager.markDirty();

        // The bonus is paid in standing only, scaled by the new streak.
        ReputationManager.adjust(player, BountyCatalog.fullBoardBonus(d.fullBoardStreak),
                Reasons.BOARD_BONUS);
        player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 1.6f);
        ReputationManager.grant(player, "full_board");
    }

    private static void claimDaily(ServerPlayer player, ReputationManager.PlayerData d,
                                   BountyState s, net.minecraft.core.BlockPos pos) {
        BountyCatalog.Task t = s.task();
        // Status is set to claimed before checkFullBoard runs, so the claim that clears the last
        // slot counts toward the full board.
        s.status = BountyState.CLAIMED;
        s.claimedAt = System.currentTimeMillis();
        d.bountiesCompleted++;
        if (t.emeralds() > 0) give(player, new ItemStack(Items.EMERALD, t.emeralds()));
        if (t.standing() > 0) ReputationManager.adjust(player, t.standing(), Reasons.BOUNTY);
        celebrate(player, pos);
        ReputationManager.grant(player, "first_bounty");
        if (d.bountiesCompleted >= 10) ReputationManager.grant(player, "bounty_hunter");
        // Called after the rewards so the full-board bonus lands after the last bounty's own
        // payout.
        checkFullBoard(player, d);
    }

    private static void penanceAction(ServerPlayer player, ReputationManager.PlayerData d, net.minecraft.core.BlockPos pos) {
        BountyState p = d.penance;
        BountyCatalog.Task t = p.task();
        // Delivery steps complete on the press; other step types must already have been completed
        // by event hooks, or the check below returns without effect.
        if (p.status == BountyState.ACCEPTED && t.isDelivery()) {
            if (!takeItems(player, t)) {
                player.sendOverlayMessage(Component.translatable("village_standing.bounty.missing_items",
                        t.amount(), itemName(t)).withStyle(ChatFormatting.RED));
                return;
            }
            p.progress = t.amount();
            p.status = BountyState.COMPLETE;
        }
        if (p.status != BountyState.COMPLETE) return;

        // The gain is computed from reputation before it is adjusted, so the scaling sees the
        // player's current negative standing.
        int gain = BountyCatalog.penanceStanding(t.standing(), ReputationManager.getReputation(player.getUUID()));
        // Advancing past the last step ends the chain with no entry and step -1; otherwise the
        // next step is built accepted and inherits this step's board bond.
        d.penanceStep++;
        boolean finished = d.penanceStep >= BountyCatalog.PENANCE.size();
        d.penance = finished ? null : newPenance(d.penanceStep, p);
        if (finished) d.penanceStep = -1;
        ReputationManager.markDirty();
        // Reputation changes only after the step state is saved, so the check below sees the new
        // reputation.
        if (gain > 0) ReputationManager.adjust(player, gain, Reasons.PENANCE);
        celebrate(player, pos);

        // The chain also ends early once reputation reaches zero or more; example: ending at -3
        // keeps the next step, while ending at 0 clears it.
        if (finished || ReputationManager.getReputation(player.getUUID()) >= 0) {
            d.penanceStep = -1;
            d.penance = null;
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.penance.finished")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
    }

    private static void celebrate(ServerPlayer player, net.minecraft.core.BlockPos pos) {
        if (player.level() instanceof ServerLevel sl) {
            // Twelve particles are spawned at the block's centre, 1.2 blocks above its base.
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 12, 0.4, 0.3, 0.4, 0);
        }
        player.level().playSound(null, pos, SoundEvents.VILLAGER_CELEBRATE, SoundSource.BLOCKS, 1f, 1f);
        player.level().playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6f, 1.2f);
    }

    // ------------------------------------------------------------------- Items

    private static Component title(BountyCatalog.Task t) {
        return Component.translatable("village_standing.bounty." + t.id());
    }

    public static net.minecraft.world.item.Item item(BountyCatalog.Task t) {
        // The task's item string is parsed as a resource identifier and looked up in the item
        // registry.
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(t.item()));
    }

    private static Component itemName(BountyCatalog.Task t) {
        return item(t).getName(new ItemStack(item(t)));
    }

    /** Remove {@code amount} items from the player, or take nothing. */
    static boolean takeItems(ServerPlayer player, BountyCatalog.Task t) {
        net.minecraft.world.item.Item item = item(t);
        net.minecraft.world.entity.player.Inventory inv = player.getInventory();
        int have = 0;
        // Counts matching items across every inventory slot before anything is removed, so a
        // shortfall returns false with the inventory untouched.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) have += s.getCount();
        }
        if (have < t.amount()) return false;

        int left = t.amount();
        // Takes from the lowest slots first; example: needing 10 with stacks of 6 and 7 takes all
        // 6, then 4 of the 7, leaving 3.
        for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(item)) {
                int take = Math.min(left, s.getCount());
                s.shrink(take);
                left -= take;
            }
        }
        // Marks the inventory changed once the stacks have been shrunk in place.
        inv.setChanged();
        return true;
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Inventory.add shrinks the stack by whatever fit. Anything left over is dropped at the
        // player.
        // It returns true even when only part fitted, so the stack itself says what is left.
        player.getInventory().add(stack);
        if (!stack.isEmpty()) player.drop(stack, false, net.minecraft.util.Prediction.SERVER_ONLY);
    }

    // ---------------------------------------------------------------------- Reroll

    /** Re-roll the daily pool now. */
    public static void reroll(ServerPlayer player) {
        ReputationManager.PlayerData d = ReputationManager.getOrCreate(player.getUUID());
        // The new reroll count changes the daily seed in refresh; the weekly contract and the swap
        // state stay as they were, and no board or tracker update is sent.
        d.bountyReroll++;
        // Forces refresh to rebuild the pool even though the day has not changed.
        d.bountyDay = Long.MIN_VALUE;
        refresh(player, d);
    }

    // ------------------------------------------------------------- Bounty tracker

    private static long trackerDay = Long.MIN_VALUE;

    private static int ticksToNewDay(ServerPlayer p) {
        net.minecraft.server.MinecraftServer server = p.level().getServer();
        // Uses overworld time when a server is available so every dimension counts down to the
        // same day boundary.
        long gameTime = server != null ? server.overworld().getGameTime() : p.level().getGameTime();
        // Yields 1 up to TICKS_PER_DAY; example: with a 24000-tick day, game time 30000 gives
        // 24000 - 6000 = 18000.
        return (int) (ReputationRules.TICKS_PER_DAY - Math.floorMod(gameTime, ReputationRules.TICKS_PER_DAY));
    }

    /** Push this player's live objectives to the tracker HUD. */
    public static void syncTracker(ServerPlayer player) {
        // When the manager is inactive nothing is sent; when only the board is disabled an empty
        // job list is sent, which clears the HUD.
        if (!ReputationManager.isActive()) return;
        List<BountyTrackerPayload.Job> jobs = new ArrayList<>();
        if (enabled()) {
            ReputationManager.PlayerData d = ReputationManager.getOrCreate(player.getUUID());
            // job kinds: 0 daily bounty, 1 penance, 2 weekly contract
            if (penanceActive(player, d) && d.penance != null) addJob(jobs, BountyTrackerPayload.PENANCE, d.penance);
            // Daily entries are listed only when the pool belongs to today, so yesterday's
            // bounties never show before a refresh.
            if (d.bountyDay == day(player.level())) for (BountyState s : d.bounties) addJob(jobs, BountyTrackerPayload.DAILY, s);
            if (weeklyActive(player, d)) addJob(jobs, BountyTrackerPayload.WEEKLY, d.weekly);
        }
        Platform.get().sendToPlayer(player, new BountyTrackerPayload(jobs, ticksToNewDay(player)));
    }

    private static void addJob(List<BountyTrackerPayload.Job> jobs, int kind, BountyState s) {
        BountyCatalog.Task t = s.task();
        // Offered and claimed entries are skipped; only accepted and ready-to-claim ones count as
        // live objectives.
        if (t == null || (s.status != BountyState.ACCEPTED && s.status != BountyState.COMPLETE)) return;
        if (jobs.size() >= BountyTrackerPayload.MAX_JOBS) return; // at most five jobs
        jobs.add(new BountyTrackerPayload.Job(kind, t.id(), s.status,
                Math.min(s.progress, t.amount()), t.amount(), t.item()));
    }

    /** Re-syncs every player's tracker when the in-game day rolls over. */
    public static void tickTracker(net.minecraft.server.MinecraftServer server) {
        // The day is taken from overworld game time, as ticksToNewDay does.
        long day = ReputationRules.dayIndex(server.overworld().getGameTime());
        if (day == trackerDay) return;
        boolean firstTick = trackerDay == Long.MIN_VALUE;
        trackerDay = day;
        // Example: the first call after clearSession only records the day; a later call with a new
        // day index syncs every online player.
        if (firstTick) return; // the first observed day is not a rollover
        for (ServerPlayer p : server.getPlayerList().getPlayers()) syncTracker(p);
    }

    // ----------------------------------------------------------------- Progress

    /** Accepted entries that this event can advance, wherever they live. */
    private static List<BountyState> active(ServerPlayer player) {
        // Empty when disabled, so event hooks do nothing.
        if (!enabled()) return List.of();
        ReputationManager.PlayerData d = ReputationManager.getOrCreate(player.getUUID());
        List<BountyState> out = new ArrayList<>();
        // Accepted dailies from an earlier day are left out until refresh replaces the pool, so
        // they stop gaining progress at the day boundary.
        if (d.bountyDay == day(player.level())) {
            for (BountyState s : d.bounties) if (s.status == BountyState.ACCEPTED) out.add(s);
        }
        // Only accepted entries are returned, so an entry that is ready to claim takes no further
        // progress.
        if (penanceActive(player, d) && d.penance != null && d.penance.status == BountyState.ACCEPTED) out.add(d.penance);
        if (weeklyActive(player, d) && d.weekly.status == BountyState.ACCEPTED) out.add(d.weekly);
        return out;
    }

    private static void progress(ServerPlayer player, BountyState s, int add) {
        BountyCatalog.Task t = s.task();
        // Clamped so the stored progress never exceeds the amount, however many events arrive.
        s.progress = Math.min(t.amount(), s.progress + add);
        ReputationManager.markDirty();
        // Reaching the amount only marks the entry ready; the reward waits for a press at the
        // board.
        if (s.progress >= t.amount()) {
            s.status = BountyState.COMPLETE;
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.ready", title(t))
                    .withStyle(ChatFormatting.GREEN));
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.4f);
        } else {
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.progress",
                    title(t), s.progress, t.amount()).withStyle(ChatFormatting.GRAY));
        }
        // The HUD is re-sent on every progress step.
        syncTracker(player);
    }

    /** The entity must be near the board the bounty was accepted at. */
    private static boolean nearBoard(BountyState s, LivingEntity killed) {
        // The killed entity must be in the same dimension as the board, compared by dimension id
        // string.
        if (!killed.level().dimension().identifier().toString().equals(s.boardDim)) return false;
        // Squared distances avoid a square root; the entity must be within a 64-block sphere
        // around the board's centre.
        return killed.distanceToSqr(s.boardX + 0.5, s.boardY + 0.5, s.boardZ + 0.5)
                <= KILL_RADIUS * KILL_RADIUS;
    }

    public static void onKill(ServerPlayer player, LivingEntity killed) {
        // Only entities implementing Enemy count; a single kill can advance several accepted
        // entries, each by one.
        if (!(killed instanceof Enemy)) return;
        for (BountyState s : active(player)) {
            BountyCatalog.Task t = s.task();
            if (t.type() == BountyCatalog.Type.KILL_MONSTERS && nearBoard(s, killed)) {
                progress(player, s, 1);
            } else if (t.type() == BountyCatalog.Type.KILL_ZOMBIES_NIGHT
                    && killed instanceof Zombie && killed.level().isDarkOutside() && nearBoard(s, killed)) {
                progress(player, s, 1);
            }
        }
    }

    /** A trade anywhere advances trade bounties. */
    public static void onTrade(ServerPlayer player) {
        // Trades have no board-proximity check, so a trade at any location advances trade
        // bounties.
        for (BountyState s : active(player)) {
            if (s.task().type() == BountyCatalog.Type.TRADE) progress(player, s, 1);
        }
    }

    /** A cured villager advances cure bounties. */
    public static void onCure(ServerPlayer player) {
        // Cures also have no board-proximity check.
        for (BountyState s : active(player)) {
            if (s.task().type() == BountyCatalog.Type.CURE) progress(player, s, 1);
        }
    }

    /** Breeding near the board advances breed bounties. */
    public static void onBred(ServerPlayer player, LivingEntity parent) {
        for (BountyState s : active(player)) {
            // Proximity is measured from the breeding parent's position, not the player's.
            if (s.task().type() == BountyCatalog.Type.BREED && nearBoard(s, parent)) {
                progress(player, s, 1);
            }
        }
    }

    /** A won raid advances raid bounties. */
    public static void onRaidWon(ServerPlayer player) {
        for (BountyState s : active(player)) {
            // Raid wins have no board-proximity check.
            if (s.task().type() == BountyCatalog.Type.RAID) progress(player, s, 1);
        }
    }

    static boolean isHated(ServerPlayer p) {
        // Used by open to start the penance for a save that is already at this tier.
        return ReputationManager.getTier(p.getUUID()) == StandingTier.HATED;
    }

}
