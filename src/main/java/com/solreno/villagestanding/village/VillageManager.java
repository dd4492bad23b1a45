package com.solreno.villagestanding.village;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.events.StandingEvents;
import com.solreno.villagestanding.network.VillageActionPayload;
import com.solreno.villagestanding.network.VillagePayload;
import com.solreno.villagestanding.platform.Platform;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.ReputationRules;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.util.SafeFiles;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VillageManager {
	public static final String FILE_NAME = "villages.json";
	public static final int MERGE_DISTANCE = 64;
	public static final int MAX_VILLAGES = 2048;
	/** Days of inactivity after which an idle, leaderless village without votes is pruned. */
	private static final long PRUNE_AFTER_DAYS = 60L;
	/** How far a player may be from the bell to use the board (in blocks). */
	public static final double USE_DISTANCE = 12.0;
	/** How close to a bell (meeting point POI) a player must be to open the board. */
	private static final int OPEN_DISTANCE = 8;
	/** Minimum spacing between board actions. */
	private static final long ACTION_COOLDOWN_TICKS = 4L;

	/**
	 * HTML escaping is off, so player names and keys are written to the file literally.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	/**
	 * A TypeToken keeps the generic map type that Gson needs to rebuild Village values.
	 */
	private static final Type DATA_TYPE = new TypeToken<Map<String, Village>>() {
	}.getType();

	/** Persisted village record. Public fields only, Gson reflects these directly. */
	public static final class Village {
		public String dim = "minecraft:overworld";
		public int x, y, z;
		/** Term this seat resolves into; a mismatch with the live term means the election is due.
		 *  Long.MIN_VALUE marks a seat that has never been settled. */
		public long term = Long.MIN_VALUE;
		/** Voter, candidate. One vote per voter, reassigning replaces. */
		public Map<UUID, UUID> votes = new HashMap<>();
		public UUID leader = null;
		public String leaderName = "";
		public long leaderSinceDay = Long.MIN_VALUE;
		public long lastActiveDay = Long.MIN_VALUE;
		public transient long lastAlarmTick = Long.MIN_VALUE;

		public BlockPos bell() {
			return new BlockPos(x, y, z);
		}

		void sanitize() {
			if (dim == null || dim.isEmpty())
				dim = "minecraft:overworld";
			if (votes == null)
				votes = new HashMap<>();
			// Vote entries with a null voter or candidate are removed, so tallying never sees
			// nulls.
			votes.entrySet().removeIf(e -> e.getKey() == null || e.getValue() == null);
			if (leaderName == null)
				leaderName = "";
			// lastAlarmTick is transient, so it is reset on every load.
			lastAlarmTick = Long.MIN_VALUE;
		}
	}

	private VillageManager() {
	}

	private static VillageStandingConfig cfg() {
		return VillageStandingConfig.get();
	}

	private static final Map<String, Village> VILLAGES = new LinkedHashMap<>();
	/** Leader to the villages they lead, rebuilt after settlements. */
	private static final Map<UUID, Set<String>> LEADS = new HashMap<>();
	/** Who currently has a board open. Session state. */
	private static final Map<UUID, Open> OPEN = new HashMap<>();
	private static final Map<UUID, Long> LAST_ACTION = new HashMap<>();

	private record Open(String key, String dim, BlockPos bell) {
	}

	private static Path dataFile;
	private static boolean dirty = false;
	private static long tickCounter = 0;

	// ---------- persistence ----------

	public static void init(MinecraftServer server) {
		// Session state is cleared before loading, so nothing from a previous world carries over.
		clearSession();
		VILLAGES.clear();
		dataFile = server.getWorldPath(LevelResource.ROOT).resolve(ReputationManager.DATA_DIR).resolve(FILE_NAME);
		if (Files.exists(dataFile)) {
			try {
				Map<String, Village> loaded = GSON.fromJson(SafeFiles.read(dataFile), DATA_TYPE);
				if (loaded != null)
					loaded.forEach((k, v) -> {
						if (k != null && v != null) {
							v.sanitize();
							VILLAGES.put(k, v);
						}
					});
			} catch (Exception e) {
				// A corrupt file is backed up before any later save overwrites it, and the server
				// starts with no villages.
				SafeFiles.backupCorrupt(dataFile);
				VillageStanding.LOGGER.error("Village data in {} could not be read; starting without villages", dataFile, e);
			}
		}
		rebuildLeads();
		dirty = false;
	}

	public static void shutdown() {
		save();
		VILLAGES.clear();
		LEADS.clear();
		clearSession();
		dataFile = null;
	}

	public static void clearSession() {
		OPEN.clear();
		LAST_ACTION.clear();
		tickCounter = 0;
		VillageGuards.clearSession();
	}

	public static void save() {
		if (dataFile == null || !dirty)
			return;
		try {
			SafeFiles.writeAtomic(dataFile, GSON.toJson(VILLAGES, DATA_TYPE));
			// dirty is cleared only after a successful write, so a failed save is retried on the
			// next minute tick.
			dirty = false;
		} catch (Exception e) {
			VillageStanding.LOGGER.error("Failed to save village data to {}", dataFile, e);
		}
	}

	private static void rebuildLeads() {
		LEADS.clear();
		VILLAGES.forEach((k, v) -> {
			if (v.leader != null)
				LEADS.computeIfAbsent(v.leader, id -> new HashSet<>()).add(k);
		});
	}

	// ---------- identification ----------

	static String dimId(Level level) {
		return level.dimension().identifier().toString();
	}

	/** The nearest bell (meeting point POI) to a position, the bell IS the village anchor. */
	public static Optional<BlockPos> nearestBell(ServerLevel level, BlockPos near, int radius) {
		return level.getPoiManager().findClosest(h -> h.is(PoiTypes.MEETING), near, radius, PoiManager.Occupancy.ANY);
	}

	/** The village seated at (or within merge distance of) a bell, if any. */
	private static String findKey(String dim, BlockPos bell) {
		String best = null;
		// The search starts at the squared merge radius, 64² = 4096, so only bells within 64
		// blocks in the same dimension match.
		double bestDist = (double) MERGE_DISTANCE * MERGE_DISTANCE;
		for (Map.Entry<String, Village> e : VILLAGES.entrySet()) {
			Village v = e.getValue();
			if (!v.dim.equals(dim))
				continue;
			double d = v.bell().distSqr(bell);
			// With <=, an equally distant entry later in insertion order replaces an earlier one.
			if (d <= bestDist) {
				bestDist = d;
				best = e.getKey();
			}
		}
		return best;
	}

	/**
	 * Locates the village at a position, following its nearest bell. With create set, an
	 * unknown bell with a living villager nearby is seated as a new village record.
	 */
	public static String locate(ServerLevel level, BlockPos near, boolean create) {
		Optional<BlockPos> bell = nearestBell(level, near, cfg().villageRadius);
		if (bell.isEmpty())
			return null;
		String dim = dimId(level);
		String key = findKey(dim, bell.get());
		if (key != null || !create)
			return key;
		// Pruning runs only when the map is full, and before the villager check, so lookups of
		// known bells never trigger it.
		if (VILLAGES.size() >= MAX_VILLAGES) {
			prune(StandingEvents.day(level), true);
			if (VILLAGES.size() >= MAX_VILLAGES)
				return null;
		}
		BlockPos b = bell.get();
		// A bell without any living villager around it does not seat a village.
		if (!hasVillager(level, b))
			return null;
		// The key is fixed at seating time, e.g. "minecraft:overworld|10,64,-3". Bells that later
		// merge into this village keep using it.
		key = dim + "|" + b.getX() + "," + b.getY() + "," + b.getZ();
		Village v = new Village();
		v.dim = dim;
		v.x = b.getX();
		v.y = b.getY();
		v.z = b.getZ();
		v.lastActiveDay = StandingEvents.day(level);
		v.term = VillageRules.termIndex(v.lastActiveDay, cfg().electionTermDays);
		VILLAGES.put(key, v);
		dirty = true;
		return key;
	}

	/** Whether a living villager is within the village radius of the bell. */
	private static boolean hasVillager(ServerLevel level, BlockPos bell) {
		int r = cfg().villageRadius;
		// The search box extends villageRadius horizontally and 16 blocks vertically from the
		// bell.
		return !level.getEntitiesOfClass(Villager.class,
				new AABB(bell).inflate(r, 16.0, r), v -> v.isAlive()).isEmpty();
	}

	/** Marks a village active today, so prune never reaps a place someone just used. */
	public static void touch(String key, Level level) {
		Village v = key == null ? null : VILLAGES.get(key);
		if (v == null)
			return;
		long day = StandingEvents.day(level);
		// The village is marked dirty only when the day actually changes, so repeated touches on
		// the same day cost nothing.
		if (v.lastActiveDay != day) {
			v.lastActiveDay = day;
			dirty = true;
		}
	}

	/** The village by key, or null if it isn't registered. */
	public static Village get(String key) {
		return key == null ? null : VILLAGES.get(key);
	}

	/** Whether a position is within the given radius of the village bell, in the same dimension. */
	private static boolean near(Village v, Level level, Vec3 pos, double radius) {
		return v.dim.equals(dimId(level)) && Vec3.atCenterOf(v.bell()).distanceToSqr(pos) <= radius * radius;
	}

	// ---------- eligibility ----------

	private static long secondsNear(ReputationManager.PlayerData d, String key) {
		if (d == null || d.villages == null)
			return 0;
		VillageRules.Visit v = d.villages.get(key);
		return v == null ? 0 : v.seconds;
	}

	private static int score(ReputationManager.PlayerData d) {
		VillageStandingConfig c = cfg();
		// Players with no data count at the starting reputation. Stored scores are clamped to the
		// configured range.
		return d == null ? c.startingReputation
				: ReputationRules.clamp(d.score, c.minReputation, c.maxReputation);
	}

	public static boolean eligible(UUID player, String key) {
		ReputationManager.PlayerData d = ReputationManager.peek(player);
		// Players without stored data can never vote.
		if (d == null)
			return false;
		int s = score(d);
		return VillageRules.canVote(s, cfg().voteMinReputation,
				secondsNear(d, key), cfg().voteMinMinutesNearVillage * 60L,
				StandingTier.fromScore(s) == StandingTier.HATED);
	}

	public static boolean candidate(UUID player, String key) {
		ReputationManager.PlayerData d = ReputationManager.peek(player);
		return d != null && VillageRules.canStand(eligible(player, key), d.hideFromLeaderboard);
	}

	// ---------- ticking ----------

	public static void tick(MinecraftServer server) {
		// The counter advances even while disabled, so the minute boundaries stay evenly spaced.
		tickCounter++;
		VillageStandingConfig c = cfg();
		if (!c.enabled || dataFile == null)
			return;

		// The sample period is villageTimeSampleSeconds × 20 ticks, e.g. 30 s gives every 600
		// ticks. It must be positive, since the modulo would divide by zero.
		if (c.villageElections && tickCounter % ((long) c.villageTimeSampleSeconds * 20) == 0) {
			sampleTime(server, c.villageTimeSampleSeconds);
		}
		// Once a minute: settle elections, prune idle villages and save.
		if (tickCounter % 1200 == 0) {
			long day = StandingEvents.day(server.overworld());
			closeElections(server, day);
			prune(day, false);
			save();
		}
		VillageGuards.tick(server, tickCounter);
	}

	/** Credits each player with the time spent near the village they are standing in. */
	private static void sampleTime(MinecraftServer server, int seconds) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (player.isSpectator() || !player.isAlive())
				continue;
			ServerLevel level = player.level();
			// With create set, standing near an unseated bell with a villager seats a new village.
			// A non-null key is always present in VILLAGES, so the get below cannot return null.
			String key = locate(level, player.blockPosition(), true);
			if (key == null)
				continue;
			long day = StandingEvents.day(level);
			VILLAGES.get(key).lastActiveDay = day;
			ReputationManager.PlayerData d = ReputationManager.getOrCreate(player.getUUID());
			VillageRules.Visit v = VillageRules.addTime(d.villages, key, seconds, day, ReputationManager.MAX_VILLAGES_PER_PLAYER);
			ReputationManager.markDirty();
			dirty = true;
			if (!v.hinted && ReputationManager.isStarted(player.getUUID()) && eligible(player.getUUID(), key)) {
				v.hinted = true;
				// Shown once per visit record, the flag is persisted with it.
				player.sendOverlayMessage(Component.translatable("village_standing.village.can_vote")
						.withStyle(ChatFormatting.GOLD));
			}
		}
	}

	/** Resolves elections for any village whose seat fell behind the live term. */
	private static void closeElections(MinecraftServer server, long day) {
		VillageStandingConfig c = cfg();
		long term = VillageRules.termIndex(day, c.electionTermDays);
		boolean changed = false;
		for (Map.Entry<String, Village> e : VILLAGES.entrySet()) {
			Village v = e.getValue();
			String key = e.getKey();
			// A hated leader loses the seat immediately, without waiting for the term to end.
			if (v.leader != null && ReputationManager.peek(v.leader) != null
					&& StandingTier.fromScore(score(ReputationManager.peek(v.leader))) == StandingTier.HATED) {
				v.leader = null;
				v.leaderName = "";
				changed = true;
			}
			if (v.term == term)
				continue;
			// Fresh seats, disabled elections and empty ballots just advance to the current term.
			boolean real = v.term != Long.MIN_VALUE && c.villageElections && !v.votes.isEmpty();
			if (real) {
				Optional<UUID> winner = VillageRules.tally(v.votes,
						id -> eligible(id, key), id -> candidate(id, key),
						id -> score(ReputationManager.peek(id)),
						c.electionMinVotes, c.allowSelfVote);
				if (winner.isPresent()) {
					UUID w = winner.get();
					boolean newLeader = !w.equals(v.leader);
					v.leader = w;
					ReputationManager.PlayerData wd = ReputationManager.peek(w);
					v.leaderName = wd != null && wd.lastKnownName != null ? wd.lastKnownName : "";
					// Only a seat that changed hands celebrates; a re-elected leader keeps the
					// original start day.
					if (newLeader) {
						v.leaderSinceDay = day;
						ServerPlayer online = server.getPlayerList().getPlayer(w);
						// An offline winner still takes the seat but gets no celebration.
						if (online != null)
							celebrateLeader(online, v);
					}
				}
			}
			// Every seat that reaches this line ends up on the live term with an empty ballot, so
			// each vote counts for one term only.
			v.term = term;
			v.votes.clear();
			changed = true;
		}
		if (changed) {
			dirty = true;
			// LEADS only changes here and in init, so leadership queries reflect the last
			// settlement.
			rebuildLeads();
			// Everyone's rules embed their own leadership stake, resend all.
			for (ServerPlayer p : server.getPlayerList().getPlayers()) {
				ReputationManager.sendRules(p);
				StandingEvents.refreshDisplayName(p);
			}
		}
	}

	/** A purely cosmetic payoff for winning your own town. */
	private static void celebrateLeader(ServerPlayer player, Village v) {
		player.sendOverlayMessage(Component.translatable("village_standing.village.elected")
				.withStyle(ChatFormatting.GOLD));
		player.level().playSound(null, player.blockPosition(),
				SoundEvents.VILLAGER_CELEBRATE, SoundSource.NEUTRAL, 1.0f, 1.0f);
		// Particles only when the new leader is at the village.
		if (player.level() instanceof ServerLevel level && near(v, level, player.position(), cfg().villageRadius))
			level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
					player.getX(), player.getY() + 2.2, player.getZ(), 12, 0.5, 0.4, 0.5, 0.0);
		StandingEvents.refreshDisplayName(player);
	}

	/** Drops leaderless villages without votes that have been inactive longer than
	 *  PRUNE_AFTER_DAYS, or all such villages when forced. */
	private static void prune(long day, boolean force) {
		// Only leaderless seats with no pending votes are dropped, so even a forced prune can
		// leave the map full. In that case locate gives up.
		boolean removed = VILLAGES.values().removeIf(v ->
				v.leader == null && v.votes.isEmpty()
						&& (force || (v.lastActiveDay != Long.MIN_VALUE && day - v.lastActiveDay > PRUNE_AFTER_DAYS)));
		if (removed)
			dirty = true;
	}

	// ---------- leadership queries ----------

	/** Whether a player leads a village near the given spot. Always false while elections
	 *  are disabled. */
	public static boolean leadsVillageAt(UUID player, Level level, Vec3 pos) {
		Set<String> keys = LEADS.get(player);
		if (keys == null || !cfg().villageElections)
			return false;
		for (String key : keys) {
			Village v = VILLAGES.get(key);
			if (v != null && near(v, level, pos, cfg().villageRadius))
				return true;
		}
		return false;
	}

	/** Whether a player leads any village, server-wide, while elections are enabled. */
	public static boolean isLeader(UUID player) {
		return cfg().villageElections
				&& LEADS.containsKey(player);
	}

	/** Leader discount at this villager: the configured percent when the seat pays here, else 0. */
	public static int leaderDiscount(UUID player, Level level, Vec3 villagerPos) {
		int pct = cfg().leaderDiscountPercent;
		return pct > 0 && leadsVillageAt(player, level, villagerPos) ? pct : 0;
	}

	/** Fills the leadDisc stake into a player's rules payload: the configured percent for the
	 *  village they lead that's nearest to them (preferring their dimension), with its bell,
	 *  radius and dimension hash. leadDisc is 0 when they lead nothing or elections are off. */
	public static void putLeaderRules(ServerPlayer player, Map<String, Integer> v) {
		Set<String> keys = LEADS.get(player.getUUID());
		Village nearest = null;
		double best = Double.MAX_VALUE;
		if (keys != null && cfg().villageElections) {
			for (String key : keys) {
				Village village = VILLAGES.get(key);
				if (village == null)
					continue;
				double d = village.dim.equals(dimId(player.level()))
						? village.bell().distToCenterSqr(player.position()) : Double.MAX_VALUE / 2;
				if (nearest == null || d < best) {
					nearest = village;
					best = d;
				}
			}
		}
		v.put("leadDisc", nearest == null ? 0 : cfg().leaderDiscountPercent);
		if (nearest != null) {
			v.put("leadX", nearest.x);
			v.put("leadY", nearest.y);
			v.put("leadZ", nearest.z);
			v.put("leadR", cfg().villageRadius);
			// Only the dimension string's hashCode is sent, not the name itself.
			v.put("leadDim", nearest.dim.hashCode());
		}
	}

	// ---------- interaction ----------

	/** Opens the village board, the player must be standing at a village bell. */
	public static boolean openFor(ServerPlayer player) {
		VillageStandingConfig c = cfg();
		// The board opens if elections are on, or if outlaw raids and guard hiring are both on.
		if (!c.enabled || !ReputationManager.isActive() || (!c.villageElections && !(c.outlawRaids && c.guardHiring)))
			return false;
		ServerLevel level = player.level();
		Optional<BlockPos> bell = nearestBell(level, player.blockPosition(), OPEN_DISTANCE);
		// The village is resolved from the bell itself, not from the player's position, so a
		// second bell nearby cannot redirect it.
		String key = bell.isEmpty() ? null : locate(level, bell.get(), true);
		if (key == null) {
			player.sendOverlayMessage(Component.translatable("village_standing.village.no_bell")
					.withStyle(ChatFormatting.GRAY));
			return false;
		}
		ReputationManager.markStarted(player);
		OPEN.put(player.getUUID(), new Open(key, dimId(level), bell.get()));
		send(player, key, true);
		return true;
	}

	public static void handleAction(ServerPlayer player, VillageActionPayload payload) {
		VillageStandingConfig c = cfg();
		if (!c.enabled || !ReputationManager.isActive()
				|| !player.isAlive() || player.isSpectator())
			return;
		Open open = OPEN.get(player.getUUID());
		if (open == null)
			return;
		Village v = VILLAGES.get(open.key());
		// Range is checked against the bell the board was opened at. USE_DISTANCE (12) exceeds
		// OPEN_DISTANCE (8), so small movement does not close access.
		if (v == null || !open.dim().equals(dimId(player.level()))
				|| player.distanceToSqr(Vec3.atCenterOf(open.bell())) > USE_DISTANCE * USE_DISTANCE) {
			player.sendOverlayMessage(Component.translatable("village_standing.bounty.too_far")
					.withStyle(ChatFormatting.RED));
			return;
		}
		long now = ReputationManager.now();
		Long last = LAST_ACTION.get(player.getUUID());
		if (last != null && now - last < ACTION_COOLDOWN_TICKS) {
			player.sendOverlayMessage(Component.translatable("village_standing.bounty.slow_down")
					.withStyle(ChatFormatting.YELLOW));
			return;
		}
		// The timestamp is stored before dispatch, so even an unknown action uses up the cooldown.
		LAST_ACTION.put(player.getUUID(), now);

		// 0 = vote, 1 = hire a guard
		switch (payload.action()) {
		case 0 -> vote(player, open.key(), v, payload.candidate());
		case 1 -> VillageGuards.hire(player, player.level(), v);
		default -> {
			// An unknown action code gets no board refresh.
			return;
		}
		}
		send(player, open.key(), false);
	}

	private static void vote(ServerPlayer player, String key, Village v, UUID candidate) {
		VillageStandingConfig c = cfg();
		if (!c.villageElections || candidate == null)
			return;
		if (!eligible(player.getUUID(), key)) {
			player.sendOverlayMessage(Component.translatable("village_standing.village.cannot_vote")
					.withStyle(ChatFormatting.RED));
			return;
		}
		// A vote for an ineligible candidate, or a disallowed self-vote, is dropped without a
		// message.
		if (!candidate(candidate, key) || (!c.allowSelfVote && candidate.equals(player.getUUID())))
			return;
		v.votes.put(player.getUUID(), candidate); // one vote per voter, revoting replaces
		dirty = true;
		player.level().playSound(null, player.blockPosition(),
				SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0f, 1.0f);
	}

	private static java.util.List<VillagePayload.Row> rows(String key, Village v) {
		VillageStandingConfig c = cfg();
		// Valid votes per candidate; every candidate is listed, even with no votes.
		Map<UUID, Integer> counts = VillageRules.count(v.votes,
				uuid -> eligible(uuid, key), uuid -> candidate(uuid, key), c.allowSelfVote);
		Map<UUID, Integer> all = new HashMap<>();
		for (Map.Entry<UUID, ReputationManager.PlayerData> e : ReputationManager.allPlayers().entrySet()) {
			if (candidate(e.getKey(), key))
				all.put(e.getKey(), counts.getOrDefault(e.getKey(), 0));
		}
		java.util.List<UUID> ranked = VillageRules.rank(all, uuid -> score(ReputationManager.peek(uuid)));
		java.util.List<VillagePayload.Row> rows = new java.util.ArrayList<>();
		for (UUID id : ranked) {
			// The board lists at most six candidates, and names are cut to 32 characters.
			if (rows.size() >= VillagePayload.MAX_ROWS)
				break;
			ReputationManager.PlayerData d = ReputationManager.peek(id);
			String name = d != null && d.lastKnownName != null && !d.lastKnownName.isEmpty() ? d.lastKnownName : "?";
			rows.add(new VillagePayload.Row(id, name.length() > 32 ? name.substring(0, 32) : name,
					ReputationManager.titleOf(score(d)).ordinal(), all.get(id), id.equals(v.leader)));
		}
		return rows;
	}

	private static void send(ServerPlayer player, String key, boolean open) {
		Village v = VILLAGES.get(key);
		if (v == null)
			return;
		VillageStandingConfig c = cfg();
		ServerLevel level = player.level();
		long day = StandingEvents.day(level);
		long gameTime = level.getServer().overworld().getGameTime();
		long termEnd = (VillageRules.termIndex(day, c.electionTermDays) + 1L)
				* c.electionTermDays * ReputationRules.TICKS_PER_DAY;
		// The value is clamped to 0..Integer.MAX_VALUE before the int cast, so a past end shows 0
		// and a far end cannot wrap negative.
		int ticksLeft = (int) Math.max(0, Math.min(Integer.MAX_VALUE, termEnd - gameTime));
		ReputationManager.PlayerData d = ReputationManager.peek(player.getUUID());
		UUID yourVote = v.votes.getOrDefault(player.getUUID(), VillagePayload.NONE);
		String leaderName = v.leader == null ? "" : (v.leaderName.length() > 32 ? v.leaderName.substring(0, 32) : v.leaderName);
		Open o = OPEN.get(player.getUUID());
		// The bell the board was opened at is preferred, since it may be a different bell merged
		// into this village.
		BlockPos bell = o != null && o.key().equals(key) ? o.bell() : v.bell();
		Platform.get().sendToPlayer(player, new VillagePayload(open, bell,
				leaderName, player.getUUID().equals(v.leader), ticksLeft,
				c.villageElections ? rows(key, v) : java.util.List.of(),
				yourVote, (int) Math.min(Integer.MAX_VALUE, secondsNear(d, key) / 60L),
				c.voteMinMinutesNearVillage, c.voteMinReputation, eligible(player.getUUID(), key),
				c.villageElections, VillageGuards.countGuards(level, v), c.guardsPerVillage,
				c.guardCostEmeralds, c.guardMinutes, c.outlawRaids && c.guardHiring,
				VillageGuards.hireState(player, level, v).ordinal()));
	}

	/** Forces settled seats to resolve their election at the current term. */
	public static void forceCloseElections(MinecraftServer server) {
		for (Village v : VILLAGES.values())
			if (v.term != Long.MIN_VALUE) // fresh seats only advance, there is nothing to tally
				v.term -= 1;
		closeElections(server, StandingEvents.day(server.overworld()));
	}

	public static int villageCount() {
		return VILLAGES.size();
	}
}
