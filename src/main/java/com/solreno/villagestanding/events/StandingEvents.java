/*
 * Turns server-side game events into reputation changes for a village standing system. The
 * lifecycle hooks start and stop ReputationManager and VillageManager and wipe this class's static
 * session maps. Damage, death, trade, gift, cure, raid and bell hooks check the configured penalty
 * or reward and call ReputationManager.adjust; each adjust call is reached only after active()
 * passes. Golem checks, trade refusal and chat or tab-list decoration read the player's tier or
 * title. All state lives in static UUID-keyed maps shared across handlers; onServerTick prunes
 * them every 1200 ticks and clearSession empties them at server start and stop.
 */
package com.solreno.villagestanding.events;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.bounty.BountyService;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.golem.GolemEscorts;
import com.solreno.villagestanding.network.ClientActionPayload;
import com.solreno.villagestanding.network.LeaderboardPayload;
import com.solreno.villagestanding.platform.Platform;
import com.solreno.villagestanding.reputation.OutlawBountyRules;
import com.solreno.villagestanding.reputation.Reasons;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.ReputationRules;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.reputation.Title;
import com.solreno.villagestanding.village.VillageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Static holder of event hooks; every member is static and the class cannot be instantiated.
 */
public final class StandingEvents {

    private StandingEvents() {
    }

    /** How long a hostile mob that hurt a villager still counts as a villager attacker. */
    private static final long VILLAGER_ATTACKER_MEMORY = 600;
    /** How long raid kills are kept before being pruned. */
    private static final long RAID_KILL_MEMORY = 24000;

    /** A player is only penalised for hurting an animal if a villager was close enough to see it. */
    private static final double WITNESS_RADIUS = 16.0;
    /** Radius around a broken bell searched for villagers. */
    private static final double BELL_VILLAGE_RADIUS = 32.0;
    /** Radius in which golems are calmed toward a player. */
    private static final double GOLEM_CALM_RADIUS = 48.0;

    /** attacker -> victim -> tick of the last reputation hit, for cooldowns. */
    private static final Map<UUID, Map<UUID, Long>> ATTACK_COOLDOWNS = new HashMap<>();
    /** Hostile mobs that hurt a villager, and when. */
    private static final Map<UUID, Long> VILLAGER_ATTACKERS = new HashMap<>();
    /**
     * Per-player raider kill count, stored as a one-element array so computeIfAbsent(...)[0]++ can
     * increment it in place without another put.
     */
    private static final Map<UUID, int[]> RAID_KILLS = new HashMap<>();
    /**
     * Tick of each player's latest raider kill. pruneTrackers uses it to drop a stale entry here
     * and in RAID_KILLS together.
     */
    private static final Map<UUID, Long> RAID_KILL_TICK = new HashMap<>();

    /**
     * Counts onServerTick calls since the last clearSession. The modulo schedules in onServerTick
     * depend on it, so resetting it to 0 restarts every periodic job's phase.
     */
    private static long tickCounter = 0L;

    /**
     * Shorthand used by every handler. Handlers that read several fields keep the result in a
     * local c.
     */
    private static VillageStandingConfig cfg() {
        return VillageStandingConfig.get();
    }

    /** The whole system is gated on the master switch plus a loaded reputation. */
    private static boolean active() {
        return cfg().enabled && ReputationManager.isActive();
    }

    /**
     * Day number from the overworld's game time, so villagers in every dimension share one day
     * count. It falls back to the given level when getServer returns null. The result is the day
     * key passed to recordDefend, recordTrade and recordGift.
     */
    public static long day(Level level) {
        MinecraftServer server = level.getServer();
        Level overworld = server == null ? level : server.overworld();
        return ReputationRules.dayIndex(overworld.getGameTime());
    }

    /**
     * True when at least one living villager stands inside the box. It backs both the animal-harm
     * witness check and the bell-break check.
     */
    public static boolean villagerIn(Level level, AABB box) {
        return !level.getEntitiesOfClass(Villager.class, box, Entity::isAlive).isEmpty();
    }

    // ==================== session ====================

    public static void onServerStarted(MinecraftServer server) {
        // The maps are cleared before the managers load, because static maps outlive a server
        // instance in the same JVM and would otherwise carry entries from the previous world.
        clearSession();
        ReputationManager.init(server);
        VillageManager.init(server);
    }

    public static void onServerStopped(MinecraftServer server) {
        // The managers shut down first and the session maps are wiped afterwards, mirroring the
        // start order in reverse.
        VillageManager.shutdown();
        ReputationManager.shutdown();
        clearSession();
    }

    /** Saves reputation and village data on a world save. */
    public static void onWorldSave(MinecraftServer server) {
        ReputationManager.save(false);
        VillageManager.save();
    }

    /**
     * Resets the static maps in this class and the session state of VillagerReactions,
     * VillageManager, GolemEscorts and BountyService. GIFT_TAGS and mcaLoaded are not touched and
     * survive across sessions.
     */
    private static void clearSession() {
        VillagerReactions.clear();
        VillageManager.clearSession();
        GolemEscorts.clear();
        BountyService.clearSession();
        OUTLAW_CLAIMED.clear();
        OUTLAW_PAIRS.clear();
        LEADERBOARD_REQUESTS.clear();
        PENDING_REFUSALS.clear();
        CALL_GOLEM_COOLDOWN.clear();
        ATTACK_COOLDOWNS.clear();
        VILLAGER_ATTACKERS.clear();
        RAID_KILLS.clear();
        RAID_KILL_TICK.clear();
        tickCounter = 0L;
    }

    /**
     * Before doing anything, it needs a loaded reputation store but not the config master switch.
     * It refreshes the stored name, then sends rules, a sync, the bounty tracker and, for started
     * players, an advancement check.
     */
    public static void onPlayerJoin(ServerPlayer player) {
        if (!ReputationManager.isActive()) return;
        ReputationManager.PlayerData data = ReputationManager.getOrCreate(player.getUUID());
        // The stored name is rewritten and marked dirty only when the profile name differs, so an
        // unchanged name does not trigger a save.
        if (!player.getGameProfile().name().equals(data.lastKnownName)) {
            data.lastKnownName = player.getGameProfile().name();
            ReputationManager.markDirty();
        }
        ReputationManager.sendRules(player);
        ReputationManager.sync(player, true);
        BountyService.syncTracker(player);
        // Advancements are checked only for players already marked started, which onStartTrading
        // does on their first trade screen.
        if (ReputationManager.isStarted(player.getUUID())) {
            ReputationManager.checkAdvancements(player, ReputationManager.getReputation(player.getUUID()));
        }
    }

    /** Periodic saving and pruning, plus forgiveness for players without a recent offence. */
    public static void onServerTick(MinecraftServer server) {
        // Drives all periodic work. Because the counter starts at 0 after clearSession, the first
        // per-minute pass runs at tick 1200.
        tickCounter++;
        // Every 1200 ticks it saves only if something changed and drops expired tracker entries.
        if (tickCounter % 1200 == 0) {
            ReputationManager.saveIfDirty();
            pruneTrackers(ReputationManager.now());
            GolemEscorts.prune();
        }
        // Refusals queued by onTradingStartedElsewhere are handled here, one tick after the trade
        // screen opened.
        if (!PENDING_REFUSALS.isEmpty()) processRefusals(server);
        // The bounty tracker is updated once every 20 ticks.
        if (tickCounter % 20 == 0) {
            BountyService.tickTracker(server);
        }
        VillagerReactions.tick(server, tickCounter);
        VillageManager.tick(server);

        VillageStandingConfig c = cfg();
        // Forgiveness is off when the master switch is off or when either the interval or the
        // amount is zero or negative; the early return also keeps the modulo below from dividing
        // by zero.
        if (!c.enabled || c.forgivenessIntervalMinutes <= 0 || c.forgivenessAmount <= 0) return;
        // Minutes become ticks at 1200 per minute. For example, 10 minutes gives 12000, so passes
        // run at tickCounter 12000, 24000 and so on.
        long interval = c.forgivenessIntervalMinutes * 1200L;
        if (tickCounter % interval != 0) return;
        long now = ReputationManager.now();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            int score = ReputationManager.getReputation(player.getUUID());
            // The step depends on the current score. A result of zero or less means this player
            // gets no forgiveness this pass.
            int step = ReputationRules.forgivenessStep(score, c.forgivenessAmount);
            if (step <= 0) continue;
            // Only forgiven once a full interval has passed since the last offence.
            if (!ReputationRules.cooldownReady(now,
                    ReputationManager.getOrCreate(player.getUUID()).lastOffenseTick, interval)) continue;
            // Reached only when the step is positive and a full interval has passed since the
            // player's last offence.
            ReputationManager.forgive(player, step);
        }
    }

    /**
     * The attack window is at least 20 ticks. For example, a 3-second cooldown keeps hits for 60
     * ticks, and a cooldown of 0 still prunes after 20. Empty per-attacker maps are removed after
     * their entries, so attackers with no recent hits leave no entry.
     */
    private static void pruneTrackers(long now) {
        long attackWindow = Math.max(20L, cfg().attackCooldownSeconds * 20L);
        ATTACK_COOLDOWNS.values().forEach(m -> m.values().removeIf(t -> now - t > attackWindow));
        ATTACK_COOLDOWNS.values().removeIf(Map::isEmpty);
        // A record older than VILLAGER_ATTACKER_MEMORY can no longer satisfy the recency test in
        // onLivingDeath, so removing it changes no outcome.
        VILLAGER_ATTACKERS.values().removeIf(t -> now - t > VILLAGER_ATTACKER_MEMORY);
        // The outlaw maps are pruned against fixed upper bounds, not the configured cooldowns, and
        // use >= where the other maps use >.
        OUTLAW_CLAIMED.values().removeIf(t -> now - t >= OUTLAW_VICTIM_MAX_COOLDOWN);
        OUTLAW_PAIRS.values().removeIf(t -> now - t >= OUTLAW_PAIR_MAX_COOLDOWN);
        // Each stale tick entry also removes that player's kill count, so RAID_KILLS never keeps a
        // count whose tick was pruned.
        RAID_KILL_TICK.entrySet().removeIf(e -> {
            boolean stale = now - e.getValue() > RAID_KILL_MEMORY;
            if (stale) RAID_KILLS.remove(e.getKey());
            return stale;
        });
    }

    /** True (and arms the timer) if this attacker last hit this target long enough ago. */
    private static boolean cooldownReady(UUID player, UUID target) {
        // The per-attacker map is created on first use, and a first hit on any target is always
        // ready. The stamp is written only when the method returns true, so hits inside the window
        // do not extend it. For example, a hit accepted at 1000 and one rejected at 1050 leave the
        // stamp at 1000 for the next check.
        long now = ReputationManager.now();
        Map<UUID, Long> perPlayer = ATTACK_COOLDOWNS.computeIfAbsent(player, k -> new HashMap<>());
        Long last = perPlayer.get(target);
        if (last != null && !ReputationRules.cooldownReady(now, last,
                cfg().attackCooldownSeconds * 20L)) {
            return false;
        }
        perPlayer.put(target, now);
        return true;
    }

    // ==================== attacks ====================

    public static void onLivingDamaged(LivingEntity victim, DamageSource source, float amount) {
        // Zero or negative damage and client-side calls are ignored, so a fully blocked hit costs
        // nothing.
        if (amount <= 0 || !active() || victim.level().isClientSide()) return;
        Entity attacker = source.getEntity();

        // A hostile villager fight becomes "someone defended us" when it dies.
        if (victim instanceof Villager && attacker instanceof Mob mob
                && attacker instanceof Enemy) {
            // Records when a hostile mob hurt a villager, then returns. A mob attacker cannot also
            // be the player handled below.
            VILLAGER_ATTACKERS.put(mob.getUUID(), ReputationManager.now());
            return;
        }

        // Only a server player attacker counts, and damage a player deals to themselves is
        // ignored.
        if (!(attacker instanceof ServerPlayer player) || player == victim) return;
        VillageStandingConfig c = cfg();

        if (victim instanceof Villager) {
            // The short-circuit means the cooldown timer is armed only when the penalty is
            // positive. Each attacker and victim pair has its own cooldown.
            if (c.attackVillagerPenalty <= 0 || !cooldownReady(player.getUUID(), victim.getUUID())) return;
            ReputationManager.adjust(player, -c.attackVillagerPenalty,
                    Reasons.ATTACK_VILLAGER);
        } else if (victim instanceof IronGolem) {
            // Same rule as villagers, with its own penalty and a cooldown per golem.
            if (c.attackGolemPenalty <= 0 || !cooldownReady(player.getUUID(), victim.getUUID())) return;
            ReputationManager.adjust(player, -c.attackGolemPenalty,
                    Reasons.ATTACK_GOLEM);
        } else {
            // Any other victim must be a protected animal and seen by a villager. The cooldown is
            // checked last, so a hit that fails either test does not arm the timer.
            if (c.petHarmPenalty <= 0 || !isProtectedAnimal(victim, player)) return;
            if (!villagerWitness(victim)) return;
            if (!cooldownReady(player.getUUID(), victim.getUUID())) return;
            ReputationManager.adjust(player, -c.petHarmPenalty,
                    Reasons.PET_HARM);
        }
    }

    /** Someone else's pet, or an unowned animal with a custom name. */
    private static boolean isProtectedAnimal(LivingEntity victim, ServerPlayer attacker) {
        // An owned entity is protected exactly when the attacker is not its owner, whatever its
        // name. An ownable entity with no owner falls through to the name check.
        if (victim instanceof OwnableEntity ownable && ownable.getOwnerReference() != null) {
            return !ownable.getOwnerReference().getUUID().equals(attacker.getUUID());
        }
        // Unowned victims count only if they are Animals with a custom name; other mobs are never
        // protected here.
        return victim instanceof Animal && victim.hasCustomName();
    }

    /**
     * Inflates the victim's bounding box by WITNESS_RADIUS in every direction and asks whether a
     * living villager is inside.
     */
    private static boolean villagerWitness(Entity near) {
        return villagerIn(near.level(),
                near.getBoundingBox().inflate(WITNESS_RADIUS));
    }

    // ==================== kills ====================

    public static void onLivingDeath(LivingEntity entity, DamageSource source) {
        if (!active() || entity.level().isClientSide()) return;
        // The record is taken out here and read below, since this mob's entry is gone after this line.
        Long hurtVillagerAt = VILLAGER_ATTACKERS.remove(entity.getUUID());
        // Only kills credited to a server player go further. The attacker record above has already
        // been removed even when they are not.
        if (!(source.getEntity() instanceof ServerPlayer player)) return;
        VillageStandingConfig c = cfg();

        // Player kills go only to the outlaw bounty logic and skip BountyService.onKill and the
        // mob rewards.
        if (entity instanceof ServerPlayer victim) {
            onPlayerKilled(player, victim);
            return;
        }

        // BountyService sees every non-player kill, villagers and golems included, before any
        // penalty is applied.
        BountyService.onKill(player, entity);

        if (entity instanceof Villager) {
            if (c.killVillagerPenalty > 0) {
                ReputationManager.adjust(player, -c.killVillagerPenalty,
                        Reasons.KILL_VILLAGER);
            }
            return;
        }
        if (entity instanceof IronGolem) {
            if (c.killGolemPenalty > 0) {
                ReputationManager.adjust(player, -c.killGolemPenalty,
                        Reasons.KILL_GOLEM);
            }
            return;
        }

        // The defend reward needs a hostile mob and a positive configured reward; any other kill
        // ends here with no change.
        if (entity instanceof Mob mob && entity instanceof Enemy && c.defendReward > 0) {
            // Mid-fight with a villager, or fighting something that just hurt one.
            boolean targetingVillager = mob.getTarget() instanceof Villager;
            // For example, if a mob hurt a villager at tick 1000, a kill at 1500 qualifies (500 <=
            // 600) and a kill at 1700 does not.
            boolean recentlyHurtVillager = hurtVillagerAt != null
                    && ReputationManager.now() - hurtVillagerAt <= VILLAGER_ATTACKER_MEMORY;
            if (!targetingVillager && !recentlyHurtVillager) return;

            // recordDefend works out the points from the player, the day and the current tick.
            // Zero or less means nothing is awarded.
            int points = ReputationManager.recordDefend(player.getUUID(),
                    day(player.level()), ReputationManager.now());
            if (points <= 0) return;
            ReputationManager.adjust(player, points, Reasons.DEFEND);
            // The rules are resent only after a defend that earned points, as the trade and gift
            // paths also do.
            ReputationManager.sendRules(player);
        }
    }

    // ==================== trade ====================

    /** Hated players get no service when trade refusal is enabled. */
    public static boolean shouldRefuseTrade(Villager villager, Player player) {
        // Returning false lets the trade open. The sound, particles and message happen only on an
        // actual refusal.
        if (!(player instanceof ServerPlayer serverPlayer)) return false;
        if (!active() || !cfg().hatedRefuseTrading) return false;
        if (ReputationManager.getTier(serverPlayer.getUUID()) != StandingTier.HATED) return false;
        villager.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
        if (villager.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    villager.getX(), villager.getY() + 1.2, villager.getZ(),
                    5, 0.2, 0.2, 0.2, 0.05);
        }
        serverPlayer.sendOverlayMessage(Component.translatable("village_standing.message.refuse_trade")
                .withStyle(ChatFormatting.RED));
        return true;
    }

    public static void onStartTrading(Villager villager, Player player) {
        if (!(player instanceof ServerPlayer serverPlayer) || !active()) return;
        ReputationManager.markStarted(serverPlayer);
        if (!cfg().tradeDiscounts) return;
        VillageStandingConfig c = cfg();
        StandingTier tier = ReputationManager.getTier(serverPlayer.getUUID());
        // When refusal is enabled, the Hated markup is passed as 0, since those players are turned
        // away before prices matter.
        int percent = ReputationRules.tierPricePercent(tier,
                c.respectedDiscountPercent, c.trustedDiscountPercent,
                c.untrustedMarkupPercent,
                c.hatedRefuseTrading ? 0 : c.hatedMarkupPercent);
        // Leaders who are not Hated have the village's leader discount subtracted from the tier
        // percent, based on the villager's position.
        if (tier != StandingTier.HATED) {
            percent -= VillageManager.leaderDiscount(serverPlayer.getUUID(), villager.level(),
                    villager.position());
        }
        // A net percent of 0 leaves every offer untouched.
        if (percent == 0) return;
        // The delta for each offer is computed from the count of its first base cost item and the
        // percent, and is added to that offer's special price difference.
        for (MerchantOffer offer : villager.getOffers()) {
            offer.addToSpecialPriceDiff(ReputationRules.priceDelta(offer.getBaseCostA().getCount(), percent));
        }
        // Particles appear only for Respected players, after the prices have been adjusted.
        if (tier == StandingTier.RESPECTED && villager.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    villager.getX(), villager.getY() + 1.8, villager.getZ(),
                    4, 0.3, 0.2, 0.3, 0.0);
        }
    }

    public static void onVillagerTrade(Villager villager, Player player) {
        if (!(player instanceof ServerPlayer serverPlayer) || !active()) return;
        // The bounty service is told of every trade, even one that earns no reputation.
        BountyService.onTrade(serverPlayer);
        // recordTrade is keyed by player, villager and day, and returns the points this trade is
        // worth; zero or less stops here.
        int points = ReputationManager.recordTrade(serverPlayer.getUUID(),
                villager.getUUID(), day(villager.level()));
        if (points <= 0) return;
        ReputationManager.adjust(serverPlayer, points, Reasons.TRADE);
        ReputationManager.sendRules(serverPlayer);
    }

    // ==================== gifts ====================

    /** Items every adult villager accepts as a gift. */
    public static final TagKey<Item> GIFTS_ANY =
            TagKey.create(Registries.ITEM, VillageStanding.id("villager_gifts/any"));

    private static final Map<Identifier, TagKey<Item>> GIFT_TAGS = new HashMap<>();

    /**
     * Caches one gift tag per profession. A minecraft profession maps to villager_gifts/<path>;
     * any other namespace keeps it as a folder, so foo:baker maps to villager_gifts/foo/baker.
     */
    public static TagKey<Item> giftTag(Identifier profession) {
        return GIFT_TAGS.computeIfAbsent(profession, id -> TagKey.create(
                Registries.ITEM, VillageStanding.id("villager_gifts/"
                + ("minecraft".equals(id.getNamespace())
                ? id.getPath() : id.getNamespace() + "/" + id.getPath()))));
    }

    /** Does this villager want this item? */
    public static boolean likes(Villager villager, ItemStack stack) {
        // Empty stacks and baby villagers never accept gifts. An item in GIFTS_ANY is accepted by
        // any adult before the profession is looked up.
        if (stack.isEmpty() || villager.isBaby()) return false;
        if (stack.is(GIFTS_ANY)) return true;
        // A profession without a registry key falls back to false.
        return villager.getVillagerData().profession().unwrapKey()
                .map(k -> stack.is(giftTag(k.identifier()))).orElse(false);
    }

    /** Shift-right-click with something a villager would like: a real social action. */
    public static boolean tryGift(Villager villager, Player player, InteractionHand hand) {
        // Returns true whenever an adult villager on a server level likes the held item, whether
        // the gift is accepted or refused, and false otherwise.
        if (!(player instanceof ServerPlayer serverPlayer) || !active()) return false;
        if (!cfg().villagerGifts || !player.isShiftKeyDown()) return false;
        ItemStack stack = player.getItemInHand(hand);
        if (!likes(villager, stack)) return false;

        if (!(villager.level() instanceof ServerLevel serverLevel)) return false;
        // They notice you handing them something, even if they refuse it.
        villager.getBrain().setMemoryWithExpiry(MemoryModuleType.LOOK_TARGET,
                new EntityTracker(player, true), 60L);

        // Hated players are refused before recordGift runs, so the item is kept and nothing is
        // recorded.
        if (ReputationManager.getTier(serverPlayer.getUUID()) == StandingTier.HATED) {
            villager.setUnhappyCounter(40);
            villager.playSound(SoundEvents.VILLAGER_NO, 1.0f, 1.0f);
            serverLevel.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                    villager.getX(), villager.getY() + 1.2, villager.getZ(), 4, 0.2, 0.2, 0.2, 0.05);
            return true;
        }

        // recordGift is keyed by player, villager and day, and its result decides between
        // acceptance and the smoke refusal below.
        int points = ReputationManager.recordGift(serverPlayer.getUUID(),
                villager.getUUID(), day(serverLevel));
        if (points <= 0) {
            // No points for this gift: the item is kept and no reputation is lost.
            villager.setUnhappyCounter(20);
            villager.playSound(SoundEvents.VILLAGER_NO, 0.8f, 1.2f);
            serverLevel.sendParticles(ParticleTypes.SMOKE,
                    villager.getX(), villager.getY() + 2.0, villager.getZ(), 4, 0.15, 0.1, 0.15, 0.0);
            return true;
        }

        // The item is consumed only after points are confirmed, and never in creative mode.
        if (!player.isCreative()) stack.shrink(1);
        serverLevel.sendParticles(ParticleTypes.HEART,
                villager.getX(), villager.getY() + 2.1, villager.getZ(), 5, 0.35, 0.25, 0.35, 0.0);
        serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                villager.getX(), villager.getY() + 1.4, villager.getZ(), 6, 0.4, 0.4, 0.4, 0.0);
        villager.playSound(SoundEvents.VILLAGER_CELEBRATE, 1.0f,
                1.0f + serverLevel.getRandom().nextFloat() * 0.2f);
        ReputationManager.adjust(serverPlayer, points, Reasons.GIFT);
        ReputationManager.sendRules(serverPlayer);
        return true;
    }

    // ==================== rewards ====================

    public static void onZombieVillagerCured(ServerPlayer player) {
        // The bounty service is notified before the active check, so it hears of cures even when
        // reputation is off.
        BountyService.onCure(player);
        if (!active() || cfg().cureReward <= 0) return;
        ReputationManager.adjust(player, cfg().cureReward, Reasons.CURE);
    }

    public static void onAnimalsBred(ServerPlayer player, Animal parent) {
        if (!active()) return;
        BountyService.onBred(player, parent);
    }

    /** Client effect plus nearby villagers celebrating a rank-up. */
    public static void celebrateRankUp(ServerPlayer player) {
        // The client effect is sent before the level check, so it still arrives if the player is
        // not on a server level.
        if (!active() || !cfg().rankUpCelebration) return;
        Platform.get().sendToPlayer(player, new ClientActionPayload(ClientActionPayload.RANK_UP));
        if (!(player.level() instanceof ServerLevel level)) return;
        // Only awake, living villagers within 16 blocks react; each looks at the player for 80
        // ticks.
        for (Villager v : level.getEntitiesOfClass(Villager.class,
                player.getBoundingBox().inflate(16), v -> v.isAlive() && !v.isSleeping())) {
            v.getBrain().setMemoryWithExpiry(MemoryModuleType.LOOK_TARGET,
                    new EntityTracker(player, true), 80L);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    v.getX(), v.getY() + 2.1, v.getZ(), 6, 0.3, 0.3, 0.3, 0.0);
            v.playSound(SoundEvents.VILLAGER_CELEBRATE, 0.8f,
                    1.0f + level.getRandom().nextFloat() * 0.2f);
        }
    }

    /** The counterpart of {@link #celebrateRankUp}: a client warning on a rank-down. */
    public static void warnRankDown(ServerPlayer player) {
        if (!active() || !cfg().rankDownWarning) return;
        Platform.get().sendToPlayer(player, new ClientActionPayload(ClientActionPayload.RANK_DOWN));
    }

    // ==================== raids ====================

    public static void onRaiderKilled(ServerPlayer player) {
        if (!active()) return;
        // Creates a zero counter on the first kill, then increments it and stamps the time.
        RAID_KILLS.computeIfAbsent(player.getUUID(), k -> new int[1])[0]++;
        RAID_KILL_TICK.put(player.getUUID(), ReputationManager.now());
    }

    public static void onRaidWon(ServerPlayer player) {
        if (!active()) return;
        BountyService.onRaidWon(player);
        // Both entries are removed whether or not a reward follows. For example, with raidMinKills
        // 3, a winner with 2 kills gets nothing and starts the next raid from 0.
        int[] kills = RAID_KILLS.remove(player.getUUID());
        RAID_KILL_TICK.remove(player.getUUID());
        int count = kills == null ? 0 : kills[0];
        if (cfg().raidVictoryReward <= 0 || count < cfg().raidMinKills) return;
        ReputationManager.adjust(player, cfg().raidVictoryReward,
                Reasons.RAID_VICTORY);
    }

    // ==================== village influence ====================

    /** Ringing a bell: paper opens the village screen, sneaking calls a golem, and a raid rewards rallying. */
    public static void onBellRung(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Paper ends the handling only when openFor succeeds; otherwise the ring falls through to
        // the golem call and the raid reward.
        if (active() && player.getMainHandItem().is(Items.PAPER) && VillageManager.openFor(player)) return;

        // Sneaking calls a golem even when the system is inactive at this point; callGolem does
        // its own active check.
        if (player.isShiftKeyDown()) callGolem(player);

        // A rung bell while the village is raided is rallying a defence.
        if (!active() || cfg().bellRaidReward <= 0 || !level.isRaided(pos)) return;
        ReputationManager.PlayerData data = ReputationManager.getOrCreate(player.getUUID());
        long now = ReputationManager.now();
        // This cooldown is stored on the player's reputation data instead of a session map, and is
        // stamped only when a reward is actually given.
        if (!ReputationRules.cooldownReady(now, data.lastBellRaidTick,
                cfg().bellRaidCooldownSeconds * 20L)) return;
        data.lastBellRaidTick = now;
        ReputationManager.adjust(player, cfg().bellRaidReward, Reasons.BELL_RAID);
    }

    /** Vandalising the heart of a village; only counts with villagers nearby. */
    public static void onBellBroken(ServerPlayer player, Level level, BlockPos pos) {
        if (!active() || cfg().bellBreakPenalty <= 0) return;
        // Breaking a bell counts only if a living villager is within 32 blocks of it.
        if (!villagerIn(level, new AABB(pos).inflate(BELL_VILLAGE_RADIUS))) return;
        ReputationManager.adjust(player, -cfg().bellBreakPenalty, Reasons.BELL_BREAK);
    }

    /** Iron golems guard the village: a Hated player is a threat. */
    public static boolean isHatedTarget(LivingEntity target) {
        // Creative and spectator players are never targets, whatever their tier.
        if (!(target instanceof ServerPlayer player)) return false;
        if (!active() || !cfg().golemHostility) return false;
        if (player.isCreative() || player.isSpectator()) return false;
        return ReputationManager.getTier(player.getUUID()) == StandingTier.HATED;
    }

    /**
     * Two routes to bodyguard status: reputation at or above the configured minimum, or leading
     * the village at the player's current position while not Hated.
     */
    public static boolean isHonoured(Player player) {
        if (!(player instanceof ServerPlayer)) return false;
        if (!active() || !cfg().golemBodyguards) return false;
        if (ReputationManager.getReputation(player.getUUID()) >= cfg().bodyguardMinReputation) return true;
        // Leaders are friends with golems in the village they lead, unless Hated.
        return cfg().leaderGolemFriends
                && ReputationManager.getTier(player.getUUID()) != StandingTier.HATED
                && VillageManager.leadsVillageAt(player.getUUID(), player.level(), player.position());
    }

    /** Makes nearby golems stop targeting the player. */
    public static void calmGolems(ServerPlayer player) {
        // Clears three kinds of aggression for golems within GOLEM_CALM_RADIUS: the current
        // target, persistent anger aimed at this player's UUID, and the last-hurt-by record.
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        for (IronGolem golem : serverLevel.getEntitiesOfClass(IronGolem.class,
                player.getBoundingBox().inflate(GOLEM_CALM_RADIUS))) {
            if (golem.getTarget() == player) golem.setTarget(null);
            // Clears the anger the golem remembered from back when you were a threat
            if (golem.getPersistentAngerTarget() != null
                    && player.getUUID().equals(golem.getPersistentAngerTarget().getUUID())) {
                golem.stopBeingAngry();
            }
            if (golem.getLastHurtByMob() == player) golem.setLastHurtByMob(null);
        }
    }

    /**
     * Tick of each player's last successful golem call. Failed calls are not stored.
     */
    private static final Map<UUID, Long> CALL_GOLEM_COOLDOWN = new HashMap<>();

    private static void callGolem(ServerPlayer player) {
        VillageStandingConfig c = cfg();
        if (!active() || !c.callGolem) return;
        // Only players with the HERO title can call golems.
        if (ReputationManager.getTitle(player.getUUID()) != Title.HERO) return;
        long now = ReputationManager.now();
        Long last = CALL_GOLEM_COOLDOWN.get(player.getUUID());
        long cooldown = c.callGolemCooldownMinutes * 1200L;
        if (last != null && !ReputationRules.cooldownReady(now, last, cooldown)) {
            // Remaining minutes as (cooldown - elapsed) / 1200 + 1. For example, a 6000-tick
            // cooldown with 2500 elapsed shows 3500 / 1200 + 1 = 3.
            long left = (cooldown - (now - last)) / 1200L + 1L;
            player.sendOverlayMessage(Component.translatable(
                    "village_standing.call_golem.cooldown", left).withStyle(ChatFormatting.YELLOW));
            return;
        }
        // Searches 32 blocks around the player. The cooldown starts only when a golem was
        // assigned, so a failed call can be retried at once.
        if (GolemEscorts.assign(player, 32.0, c.callGolemSeconds) != null) {
            CALL_GOLEM_COOLDOWN.put(player.getUUID(), now);
            player.sendOverlayMessage(Component.translatable("village_standing.call_golem.success")
                    .withStyle(ChatFormatting.GOLD));
        } else {
            player.sendOverlayMessage(Component.translatable("village_standing.call_golem.none")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    // ==================== titles ====================

    /** The name with crown and title prefix for chat, or null when there is nothing to add. */
    public static Component decorateName(ServerPlayer player, Component name) {
        // Builds the name as crown, then title prefix, then the original name. Null tells the
        // caller to leave the name as it is.
        if (!active() || !cfg().titlesInChat) return null;
        Title title = ReputationManager.getTitle(player.getUUID());
        boolean leader = leaderCrown(player);
        // Neutral players who lead no village get null, not an undecorated copy.
        if (title == Title.NEUTRAL && !leader) return null;
        MutableComponent out = Component.empty();
        if (leader) out.append(crown());
        if (title != Title.NEUTRAL) out.append(title.prefix());
        return out.append(name);
    }

    /** Whether the player is shown with the leader crown. */
    private static boolean leaderCrown(ServerPlayer player) {
        // Needs both the leaderTitle setting and leadership of some village, not a specific one.
        return cfg().leaderTitle && VillageManager.isLeader(player.getUUID());
    }

    private static Component crown() {
        return Component.literal("♔ ").withStyle(ChatFormatting.GOLD);
    }

    /** The tab-list name with crown, title and bounty, or null when there is nothing to add. */
    public static Component tabListName(ServerPlayer player) {
        // Adds the same crown and prefix as chat, then the team-formatted name, then a bounty tag.
        if (!active() || !cfg().titlesInTabList) return null;
        Title title = ReputationManager.getTitle(player.getUUID());
        // The bounty tag needs the Outlaw title, active outlaw bounties and a positive reward.
        boolean bounty = title == Title.OUTLAW && outlawBountiesActive(player)
                && cfg().outlawBountyReward > 0;
        boolean leader = leaderCrown(player);
        if (title == Title.NEUTRAL && !bounty && !leader) return null;
        MutableComponent name = Component.empty();
        if (leader) name.append(crown());
        if (title != Title.NEUTRAL) name.append(title.prefix());
        // formatNameForTeam reapplies the team colour that overriding the
        // display name would otherwise discard.
        name.append(PlayerTeam.formatNameForTeam(player.getTeam(), player.getName()));
        if (bounty) {
            name.append(Component.literal(" ☠ ").withStyle(ChatFormatting.DARK_RED))
                    .append(Component.translatableWithFallback(
                            "village_standing.tab.bounty", "Bounty %s",
                            cfg().outlawBountyReward).withStyle(ChatFormatting.RED));
        }
        return name;
    }

    /** Call after anything that changes tab-list content, so the rename lands instantly. */
    public static void refreshDisplayName(ServerPlayer player) {
        // Sends the display-name update to every online player, so everyone's tab list changes,
        // not only the player's own.
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME, player));
    }

    // ==================== outlaw bounties ====================

    private static final Map<UUID, Long> OUTLAW_CLAIMED = new HashMap<>();
    /**
     * Last claim tick per killer and victim pair, keyed by the string "killerUUID>victimUUID".
     */
    private static final Map<String, Long> OUTLAW_PAIRS = new HashMap<>();

    /** Claim records older than these are pruned. */
    private static final long OUTLAW_VICTIM_MAX_COOLDOWN = 1_728_000L;
    private static final long OUTLAW_PAIR_MAX_COOLDOWN = 12_096_000L;

    /** Outlaw bounties need PvP to be allowed. */
    public static boolean outlawBountiesActive(ServerPlayer player) {
        // Depends on the master switch, the outlawBounties setting and whether the player's level
        // allows PvP.
        return active() && cfg().outlawBounties && player.level().isPvpAllowed();
    }

    private static void onPlayerKilled(ServerPlayer killer, ServerPlayer victim) {
        VillageStandingConfig c = cfg();
        // PvP state and the reward are checked against the victim; self-kills never pay.
        if (killer == victim || !outlawBountiesActive(victim) || c.outlawBountyReward <= 0) return;
        // Only Hated players carry a bounty.
        if (ReputationManager.getTier(victim.getUUID()) != StandingTier.HATED) return;
        // Hated killers and allies of the victim claim nothing.
        if (ReputationManager.getTier(killer.getUUID()) == StandingTier.HATED
                || killer.isAlliedTo(victim)) return;

        long now = ReputationManager.now();
        String pair = killer.getUUID() + ">" + victim.getUUID();
        // Passes the victim's last claim tick and this pair's last claim tick, either of which may
        // be null, with both cooldowns converted from minutes to ticks.
        if (!OutlawBountyRules.canClaim(now, OUTLAW_CLAIMED.get(victim.getUUID()),
                OUTLAW_PAIRS.get(pair), c.outlawBountyCooldownMinutes * 1200L,
                c.outlawBountyPairCooldownMinutes * 1200L)) {
            killer.sendOverlayMessage(Component.translatable(
                    "village_standing.outlaw.recently_claimed").withStyle(ChatFormatting.GRAY));
            return;
        }

        // Both timestamps are set before the reward is given, so a failure later in this method
        // still blocks a repeat claim.
        OUTLAW_CLAIMED.put(victim.getUUID(), now);
        OUTLAW_PAIRS.put(pair, now);
        ReputationManager.adjust(killer, c.outlawBountyReward,
                Reasons.OUTLAW_BOUNTY);
        // Announced to everyone when configured, otherwise only to the killer.
        Component msg = Component.translatable("village_standing.outlaw.claimed",
                killer.getDisplayName(), victim.getDisplayName(), c.outlawBountyReward)
                .withStyle(ChatFormatting.GOLD);
        MinecraftServer server = killer.level().getServer();
        // Broadcast needs both the setting and a reachable server; otherwise only the killer gets
        // the message.
        if (c.announceBounties && server != null) {
            server.getPlayerList().broadcastSystemMessage(msg, false);
        } else {
            killer.sendSystemMessage(msg);
        }
    }

    /** Everyone online who currently carries an outlaw bounty. */
    public static List<ServerPlayer> outlaws(MinecraftServer server) {
        // Uses the same checks as onPlayerKilled's victim test, minus the reward: bounties active
        // for that player and Hated tier.
        return server.getPlayerList().getPlayers().stream()
                .filter(p -> outlawBountiesActive(p)
                        && ReputationManager.getTier(p.getUUID()) == StandingTier.HATED)
                .toList();
    }

    // ==================== leaderboard ====================

    private static final Map<UUID, Long> LEADERBOARD_REQUESTS = new HashMap<>();

    /**
     * Throttles requests to one per 20 ticks per player. A rejected request does not update the
     * stamp, so the window counts from the last accepted one.
     */
    public static void onLeaderboardRequest(ServerPlayer player) {
        if (!ReputationManager.isActive()) return;
        long now = ReputationManager.now();
        Long last = LEADERBOARD_REQUESTS.get(player.getUUID());
        if (last != null && now - last < 20) {
            player.sendOverlayMessage(Component.translatable("village_standing.bounty.slow_down")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }
        LEADERBOARD_REQUESTS.put(player.getUUID(), now);
        // Takes up to MAX_ROWS entries from the leaderboard and turns each key and value into a
        // row.
        List<LeaderboardPayload.Row> rows = ReputationManager.leaderboard(LeaderboardPayload.MAX_ROWS).stream()
                .map(e -> new LeaderboardPayload.Row(e.getKey(), e.getValue()))
                .toList();
        // Besides the rows, it sends the requester's own rank and reputation, even when they are
        // outside the listed rows.
        Platform.get().sendToPlayer(player, new LeaderboardPayload(rows,
                ReputationManager.rankOf(player.getUUID()),
                ReputationManager.getReputation(player.getUUID())));
    }

    // ==================== Minecraft Comes Alive ====================

    /** Players whose trade screen is closed on the next server tick. */
    private static final Set<UUID> PENDING_REFUSALS = new HashSet<>();
    /**
     * Null until the first call, then caches the loaded check for the rest of the JVM;
     * clearSession does not reset it.
     */
    private static Boolean mcaLoaded;

    public static boolean mcaLoaded() {
        if (mcaLoaded == null) {
            mcaLoaded = Platform.get().isModLoaded("mca");
        }
        return mcaLoaded;
    }

    /** For trades opened outside the vanilla path: a refused player's screen is queued for closing. */
    public static void onTradingStartedElsewhere(Villager villager, Player player) {
        if (!(player instanceof ServerPlayer)) return;
        // Refusal here does not stop the screen from opening; the player is queued and the screen
        // is closed on the next tick.
        if (shouldRefuseTrade(villager, player)) PENDING_REFUSALS.add(player.getUUID());
    }

    /**
     * Closes the trade screen only for players still online with a MerchantMenu open. The queue is
     * then emptied, so a player who closed it themselves or logged off is dropped.
     */
    private static void processRefusals(MinecraftServer server) {
        for (UUID id : PENDING_REFUSALS) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null && player.containerMenu instanceof MerchantMenu) {
                player.closeContainer();
            }
        }
        PENDING_REFUSALS.clear();
    }
}
