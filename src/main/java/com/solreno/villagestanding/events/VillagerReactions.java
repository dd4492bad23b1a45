/*
 * Runs a throttled server-side pass that makes villagers near each player react to that player's
 * reputation tier. Every CHECK_INTERVAL ticks, tick checks each living non-spectator player. It
 * skips neutral players and players still inside their reaction cooldown, then collects nearby
 * villagers that are awake and not trading, sorts them nearest first, and hands them to friendly
 * or hostile. Per-player Timers in TIMERS hold separate deadlines for reactions, greetings, gifts,
 * bells and escorts, in the same units as ReputationManager.now(). The friendly path can greet,
 * throw a gift and assign a golem escort; the hostile path makes villagers back away and, for
 * hated players, rings the nearest bell.
 */
package com.solreno.villagestanding.events;

import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.golem.GolemEscorts;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.reputation.Title;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

/**
 * Village life: nearby villagers notice where a player stands with the
 * settlement.
 *
 * <p>Reactions are rate limited per player: scans run once a second at most,
 * and after a reaction the next one waits a randomized interval.
 */
public final class VillagerReactions {

	/** Proximity scans run on this cadence at most. */
	private static final int CHECK_INTERVAL = 20;
	/**
	 * Search radius in blocks for the closest meeting point of interest in ringNearestBell.
	 */
	private static final int BELL_SEARCH_RADIUS = 48;
	/**
	 * Range passed to GolemEscorts.assign when looking for a golem to escort a respected player.
	 */
	private static final double ESCORT_GOLEM_RANGE = 24.0;

	/**
	 * Cooldown deadlines for one player; each action is allowed once now reaches its field. All
	 * fields start at zero, so the first check of each passes for any non-negative now.
	 */
	private static final class Timers {
		long nextReact;
		long nextGreeting;
		long nextGift;
		long nextBell;
		long nextEscort;
	}

	/**
	 * Keyed by player UUID. Entries are created lazily in tick and removed only by clear.
	 */
	private static final Map<UUID, Timers> TIMERS = new HashMap<>();

	/** Number of reaction runs started. */
	public static int reactionsRun = 0;

	/** Gift loot tables per profession; others fall back to the unemployed table. */
	private static final Map<ResourceKey<VillagerProfession>, ResourceKey<LootTable>> GIFTS = Map.ofEntries(
			Map.entry(VillagerProfession.ARMORER, BuiltInLootTables.ARMORER_GIFT),
			Map.entry(VillagerProfession.BUTCHER, BuiltInLootTables.BUTCHER_GIFT),
			Map.entry(VillagerProfession.CARTOGRAPHER, BuiltInLootTables.CARTOGRAPHER_GIFT),
			Map.entry(VillagerProfession.CLERIC, BuiltInLootTables.CLERIC_GIFT),
			Map.entry(VillagerProfession.FARMER, BuiltInLootTables.FARMER_GIFT),
			Map.entry(VillagerProfession.FISHERMAN, BuiltInLootTables.FISHERMAN_GIFT),
			Map.entry(VillagerProfession.FLETCHER, BuiltInLootTables.FLETCHER_GIFT),
			Map.entry(VillagerProfession.LEATHERWORKER, BuiltInLootTables.LEATHERWORKER_GIFT),
			Map.entry(VillagerProfession.LIBRARIAN, BuiltInLootTables.LIBRARIAN_GIFT),
			Map.entry(VillagerProfession.MASON, BuiltInLootTables.MASON_GIFT),
			Map.entry(VillagerProfession.SHEPHERD, BuiltInLootTables.SHEPHERD_GIFT),
			Map.entry(VillagerProfession.TOOLSMITH, BuiltInLootTables.TOOLSMITH_GIFT),
			Map.entry(VillagerProfession.WEAPONSMITH, BuiltInLootTables.WEAPONSMITH_GIFT));

	private VillagerReactions() {}

	/**
	 * Drops every player's cooldowns and resets the run counter, so the next scan treats all
	 * players as new.
	 */
	public static void clear() {
		TIMERS.clear();
		reactionsRun = 0;
	}

	public static void tick(MinecraftServer server, long tickCounter) {
		VillageStandingConfig c = VillageStandingConfig.get();
		// With CHECK_INTERVAL at 20, scans run only on ticks 0, 20, 40 and so on; all other ticks
		// return at once.
		if (!c.enabled || !c.villagerReactions || tickCounter % CHECK_INTERVAL != 0L) {
			return;
		}
		long now = ReputationManager.now();

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (player.isSpectator() || !player.isAlive()) {
				continue;
			}
			int score = ReputationManager.getReputation(player.getUUID());
			StandingTier tier = StandingTier.fromScore(score);
			// Neutral players get no proximity scans at all.
			if (tier == StandingTier.NEUTRAL) {
				continue;
			}
			Timers t = TIMERS.computeIfAbsent(player.getUUID(), k -> new Timers());
			if (now < t.nextReact) {
				continue;
			}
			ServerLevel level = player.level();
			// The filter leaves out sleeping villagers and villagers already trading with someone.
			List<Villager> villagers = level.getEntitiesOfClass(Villager.class,
					player.getBoundingBox().inflate(c.reactionRadius),
					v -> v.isAlive() && !v.isSleeping() && v.getTradingPlayer() == null);
			if (villagers.isEmpty()) {
				continue;
			}
			// Sorting nearest first lets friendly and hostile treat getFirst as the closest
			// villager; the isEmpty check above guarantees there is one.
			villagers.sort(Comparator.comparingDouble(v -> v.distanceToSqr(player)));
			// nextInt(80) yields 0 to 79, so the next reaction waits 80 to 159 units. The wait is
			// set before dispatch, so it holds even when the reaction ends up doing nothing.
			t.nextReact = now + 80 + player.getRandom().nextInt(80);
			reactionsRun++;

			// TRUSTED and RESPECTED take the friendly path; every other non-neutral tier takes the
			// hostile path.
			if (tier == StandingTier.TRUSTED || tier == StandingTier.RESPECTED) {
				friendly(player, level, villagers, score, t, now, c);
			} else {
				hostile(player, level, villagers, tier, t, now, c);
			}
		}
	}

	/**
	 * The look target expires after 60, so the villager stops tracking the player unless
	 * refreshed.
	 */
	private static void lookAt(Villager villager, ServerPlayer player) {
		villager.getBrain().setMemoryWithExpiry(MemoryModuleType.LOOK_TARGET, new EntityTracker(player, true), 60L);
	}

	private static void friendly(ServerPlayer player, ServerLevel level, List<Villager> villagers,
			int score, Timers t, long now, VillageStandingConfig c) {
		Villager first = villagers.getFirst();
		// Only the up to three nearest villagers turn to look; particles and sounds come from the
		// closest one alone.
		for (int i = 0; i < Math.min(3, villagers.size()); i++) {
			lookAt(villagers.get(i), player);
		}
		level.sendParticles(ParticleTypes.HAPPY_VILLAGER, first.getX(), first.getY() + 2.0, first.getZ(),
				4, 0.3, 0.2, 0.3, 0.0);

		Title title = ReputationManager.titleOf(score);
		// Greetings and overlay messages are sent only when isStarted is true for the player.
		// Gifts and escorts happen either way.
		boolean talk = ReputationManager.isStarted(player.getUUID());

		if (talk && now >= t.nextGreeting) {
			// Minutes are converted at 1200 per unit; for example, 5 minutes gives now + 6000. The
			// translation key comes from the lower-cased title name, for example HERO gives
			// village_standing.greeting.hero.
			t.nextGreeting = now + c.greetingCooldownMinutes * 1200L;
			first.playSound(SoundEvents.VILLAGER_YES, 1.0f, 1.0f);
			player.sendOverlayMessage(Component.translatable(
					"village_standing.greeting." + title.name().toLowerCase(Locale.ROOT),
					player.getName()).withStyle(title.color()));
		}

		// Heroes get the occasional profession gift, thrown toward them.
		if (title == Title.HERO && c.heroGifts && now >= t.nextGift && player.getRandom().nextInt(4) == 0) {
			// The cooldown starts only when the one-in-four roll succeeds, so a failed roll
			// retries at the next reaction.
			t.nextGift = now + c.heroGiftCooldownMinutes * 1200L;
			throwGift(level, first, player, talk);
		}

		// Respected players get a golem escort.
		if (score >= StandingTier.RESPECTED.getMinScore() && c.golemEscort
				&& now >= t.nextEscort && !GolemEscorts.isEscortingPlayer(player.getUUID())) {
			// The escort cooldown starts only when assign returns a golem, so if none is found it
			// retries at the next reaction.
			if (GolemEscorts.assign(player, ESCORT_GOLEM_RANGE, c.escortSeconds) != null) {
				t.nextEscort = now + c.escortCooldownMinutes * 1200L;
				if (talk) {
					player.sendOverlayMessage(Component.translatable("village_standing.escort.start")
							.withStyle(ChatFormatting.GOLD));
				}
			}
		}
	}

	private static void throwGift(ServerLevel level, Villager villager, ServerPlayer player, boolean talk) {
		// Babies use the baby gift table. Adults look up their profession key in GIFTS, and an
		// unlisted or absent key falls back to the unemployed table.
		ResourceKey<LootTable> table = villager.isBaby()
				? BuiltInLootTables.BABY_VILLAGER_GIFT
				: villager.getVillagerData().profession().unwrapKey()
						.map(k -> GIFTS.getOrDefault(k, BuiltInLootTables.UNEMPLOYED_GIFT))
						.orElse(BuiltInLootTables.UNEMPLOYED_GIFT);
		// Each dropped stack is thrown from the villager toward the player's position at the time
		// of the drop.
		villager.dropFromGiftLootTable(level, table, (lvl, stack) -> BehaviorUtils.throwItem(villager, stack, player.position()));
		villager.playSound(SoundEvents.VILLAGER_CELEBRATE, 1.0f, 1.0f);
		if (talk) {
			player.sendOverlayMessage(Component.translatable("village_standing.gift")
					.withStyle(ChatFormatting.YELLOW));
		}
	}

	private static void hostile(ServerPlayer player, ServerLevel level, List<Villager> villagers,
			StandingTier tier, Timers t, long now, VillageStandingConfig c) {
		Villager first = villagers.getFirst();
		lookAt(first, player);
		first.setUnhappyCounter(40); // the villager shakes its head
		first.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
		// Every hostile tier makes up to three of the nearest villagers back away, not just HATED.
		for (int i = 0; i < Math.min(3, villagers.size()); i++) {
			backAway(villagers.get(i), player);
		}

		// Tiers other than HATED stop here, after the head shake and retreat.
		if (tier != StandingTier.HATED) {
			return;
		}
		level.sendParticles(ParticleTypes.ANGRY_VILLAGER, first.getX(), first.getY() + 2.0, first.getZ(),
				3, 0.3, 0.2, 0.3, 0.0);

		// Seconds are converted at 20 per unit; for example, 30 seconds gives now + 600.
		if (c.bellAlarm && now >= t.nextBell) {
			// The cooldown is consumed whether or not a bell was found.
			t.nextBell = now + c.bellAlarmCooldownSeconds * 20L;
			// The alarm message is sent only when a bell actually rang.
			if (ringNearestBell(level, first)) {
				if (ReputationManager.isStarted(player.getUUID())) {
					player.sendOverlayMessage(Component.translatable("village_standing.bell_alarm")
							.withStyle(ChatFormatting.RED));
				}
			}
		}
	}

	/** Sets a walk target up to 8 blocks away from the player, if one is found. */
	private static void backAway(Villager villager, ServerPlayer player) {
		// Asks for a land position up to 8 blocks away horizontally and 4 vertically, directed
		// away from the player; it may find none.
		Vec3 away = LandRandomPos.getPosAway(villager, 8, 4, player.position());
		if (away != null) {
			// Walk speed 0.6 and a close-enough distance of 0, so the villager aims for the exact
			// spot.
			villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(away, 0.6f, 0));
		}
	}

	private static boolean ringNearestBell(ServerLevel level, Villager villager) {
		// Takes the closest meeting point within 48 blocks of the villager, whether or not it is
		// occupied.
		Optional<BlockPos> bell = level.getPoiManager().findClosest(
				h -> h.is(PoiTypes.MEETING), villager.blockPosition(), BELL_SEARCH_RADIUS, PoiManager.Occupancy.ANY);
		if (bell.isEmpty()) {
			return false;
		}
		BlockState state = level.getBlockState(bell.get());
		// Returns true only if the block at that point is still a bell and attemptToRing succeeds;
		// the null argument gives it no direction.
		return state.getBlock() instanceof BellBlock bellBlock
				&& bellBlock.attemptToRing(villager, level, bell.get(), null);
	}
}
