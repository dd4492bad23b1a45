/*
 * Spawns emerald-paid guard Iron Golems at a village bell and, every 40 ticks, sends village
 * golems against hated players standing inside a village. Hiring runs through hireState, which
 * passes config, reputation, the guard count, the cooldown and the emerald count to
 * GuardRules.canHire. hire then places, tags and adds the golem, and only after that charges
 * emeralds and records the cooldown. tick first lets releaseCalled drop expired calls and then
 * raises new alarms, recording each targeted golem in CALLED with its outlaw and expiry. The two
 * static maps live until clearSession empties them, while each guard's despawn time travels on the
 * golem as a tag that shouldLeave reads back.
 */
package com.solreno.villagestanding.village;

import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.events.StandingEvents;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.ReputationRules;
import com.solreno.villagestanding.reputation.StandingTier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VillageGuards {
    /** Ticks between guard checks. */
    private static final int CHECK_TICKS = 40;
    /** Minimum game-time gap before one village may be alarmed again. */
    private static final long ALARM_COOLDOWN_TICKS = 200;
    /** How long a called golem is charged with its outlaw before being released. */
    private static final long CALL_TICKS = 1200;
    /** Extra search radius around a village box when counting guards. */
    private static final double GUARD_COUNT_MARGIN = 32;

    /** The outlaw a golem was called against, and when the call expires. */
    private record Call(UUID outlaw, long untilTick) {
    }

    /**
     * Keyed by golem UUID. An entry stays until releaseCalled finds its call expired or its outlaw
     * no longer valid, and calling the same golem again replaces its entry.
     */
    private static final Map<UUID, Call> CALLED = new HashMap<>();
    /**
     * Maps a player UUID to the ReputationManager.now() value of their last successful hire. A
     * missing entry means the player may hire at once.
     */
    private static final Map<UUID, Long> HIRE_COOLDOWN = new HashMap<>();

    private VillageGuards() {
    }

    private static VillageStandingConfig cfg() {
        return VillageStandingConfig.get();
    }

    /**
     * Both maps are static, so they outlive any single world unless they are emptied here.
     */
    public static void clearSession() {
        CALLED.clear();
        HIRE_COOLDOWN.clear();
    }

    public static boolean isGuard(IronGolem golem) {
        return golem.entityTags().contains(GuardRules.GUARD_TAG);
    }

    /** Whether {@code target} is an outlaw the villages may call their golems on. */
    public static boolean isRaidTarget(LivingEntity target) {
        VillageStandingConfig c = cfg();
        // The instanceof test comes first, so non-players and a disabled config never reach the
        // reputation lookup. Only the HATED tier qualifies.
        return target instanceof ServerPlayer player && c.enabled && c.outlawRaids
                && ReputationManager.isActive() && !player.isCreative() && !player.isSpectator()
                && player.isAlive() && ReputationManager.getTier(player.getUUID()) == StandingTier.HATED;
    }

    static long gameTime(ServerLevel level) {
        // Always reads the overworld clock, so guard tags written in any dimension are compared on
        // one timeline.
        return level.getServer().overworld().getGameTime();
    }

    /** Whether a guard should leave: its time is up, or the raid service is off. */
    public static boolean shouldLeave(IronGolem golem) {
        if (!(golem.level() instanceof ServerLevel level)) {
            // Off the server, a golem never reports that it should leave.
            return false;
        }
        VillageStandingConfig c = cfg();
        // Switching the feature off makes every guard leave at its next check, whatever its tag
        // says.
        if (!(c.enabled && c.outlawRaids)) {
            return true;
        }
        long until = GuardRules.parseUntil(golem.entityTags());
        // guardMinutes * 1200 converts minutes to ticks at 20 ticks per second. With 10 minutes
        // that is 12000, so a tag more than 12000 ticks ahead counts as expired, and so does a
        // missing tag.
        return GuardRules.expired(gameTime(level), until, c.guardMinutes * 1200L);
    }

    /** Removes a guard with a little puff of smoke. */
    public static void dismiss(IronGolem golem) {
        if (golem.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.POOF, golem.getX(), golem.getY() + 1.2, golem.getZ(),
                    12, 0.4, 0.8, 0.4, 0.02);
            level.playSound(null, golem.blockPosition(), SoundEvents.IRON_GOLEM_STEP,
                    SoundSource.NEUTRAL, 1.0F, 0.8F);
        }
        golem.discard();
    }

    // --- Village box -------------------------------------------------------------------------------------------

    private static AABB villageBox(VillageManager.Village v) {
        // The box reaches villageRadius blocks from the bell block on every side. A radius of 48
        // gives a cube 97 blocks wide.
        return new AABB(v.bell()).inflate(cfg().villageRadius);
    }

    /** Whether the village lies in this level's dimension. */
    private static boolean sameDim(ServerLevel level, VillageManager.Village v) {
        return v.dim.equals(VillageManager.dimId(level));
    }

    /** Alive guard golems in and around the village's box. */
    public static int countGuards(ServerLevel level, VillageManager.Village v) {
        if (!sameDim(level, v)) {
            return 0;
        }
        // Searches 32 blocks beyond the village box, so guards that wander a little outside still
        // count against guardsPerVillage.
        return level.getEntitiesOfClass(IronGolem.class, villageBox(v).inflate(GUARD_COUNT_MARGIN),
                g -> g.isAlive() && isGuard(g)).size();
    }

    // --- Hiring --------------------------------------------------------------------------------------------------

    private static int emeralds(Player player) {
        int n = 0;
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.EMERALD)) {
                n += stack.getCount();
            }
        }
        return n;
    }

    private static void takeEmeralds(Player player, int amount) {
        Inventory inv = player.getInventory();
        // Stops once amount reaches zero. The hire path has already checked the total with
        // emeralds, so enough is expected to be found.
        for (int i = 0; i < inv.getContainerSize() && amount > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.EMERALD)) {
                int take = Math.min(amount, stack.getCount());
                stack.shrink(take);
                amount -= take;
            }
        }
        // Flags the inventory as modified, because the stacks were shrunk in place.
        inv.setChanged();
    }

    /** Whether {@code player} may hire a guard at this moment, and the reason why if not. */
    public static GuardRules.Hire hireState(ServerPlayer player, ServerLevel level, VillageManager.Village v) {
        VillageStandingConfig c = cfg();
        int score = ReputationManager.getReputation(player.getUUID());
        Long last = HIRE_COOLDOWN.get(player.getUUID());
        // A null entry means the player has never hired. Otherwise seconds * 20 gives ticks, so a
        // 60-second cooldown allows the next hire 1200 ticks after the last.
        boolean ready = last == null || ReputationRules.cooldownReady(ReputationManager.now(), last,
                c.guardHireCooldownSeconds * 20L);
        // The dimension check is folded into the enabled flag, so hiring from another dimension
        // reports DISABLED. Outlaw status comes from the score's tier, and creative players count
        // as having unlimited emeralds.
        return GuardRules.canHire(c.enabled && c.outlawRaids && c.guardHiring && sameDim(level, v),
                StandingTier.fromScore(score) == StandingTier.HATED,
                score, c.guardHireMinReputation, countGuards(level, v), c.guardsPerVillage, ready,
                player.isCreative() ? Integer.MAX_VALUE : emeralds(player), c.guardCostEmeralds);
    }

    /** Hires a guard: spends the emeralds and summons a player-created, persistent, tagged Iron Golem at the village bell. */
    public static void hire(ServerPlayer player, ServerLevel level, VillageManager.Village v) {
        VillageStandingConfig c = cfg();
        GuardRules.Hire state = hireState(player, level, v);
        if (state != GuardRules.Hire.OK) {
            // DISABLED is silent. Every other state becomes a key such as
            // village_standing.guard.no.low_standing.
            if (state != GuardRules.Hire.DISABLED) {
                player.sendOverlayMessage(Component.translatable(
                        "village_standing.guard.no." + state.name().toLowerCase(Locale.ROOT))
                        .withStyle(ChatFormatting.RED));
            }
            return;
        }
        IronGolem golem = EntityTypes.IRON_GOLEM.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (golem == null) {
            return;
        }
        // findSpot moves the golem while it tests spots, so snapTo sets the final position and a
        // random yaw.
        Vec3 spot = findSpot(level, golem, v.bell(), player);
        golem.snapTo(spot.x, spot.y, spot.z, level.getRandom().nextFloat() * 360.0F, 0.0F);
        golem.setPlayerCreated(true);
        golem.addTag(GuardRules.GUARD_TAG);
        // The despawn time is absolute overworld game time. At tick 100000 with guardMinutes 5,
        // the tag reads village_standing.guard_until.106000.
        golem.addTag(GuardRules.untilTag(gameTime(level) + c.guardMinutes * 1200L));
        golem.setHomeTo(v.bell(), c.villageRadius);
        golem.setPersistenceRequired();
        golem.setCustomName(Component.translatableWithFallback("village_standing.guard.name", "Village Guard"));
        // Widen the follow range so the guard can reach across its village.
        AttributeInstance follow = golem.getAttribute(Attributes.FOLLOW_RANGE);
        if (follow != null) {
            follow.setBaseValue(Math.max(follow.getBaseValue(), 32.0));
        }
        // If the level rejects the golem, nothing has been charged and no cooldown has been
        // recorded yet.
        if (!level.addFreshEntity(golem)) {
            return;
        }
        // Creative players skip payment here, which matches the unlimited count they get in
        // hireState.
        if (!player.isCreative()) {
            takeEmeralds(player, c.guardCostEmeralds);
        }
        // Uses the same ReputationManager.now() clock that hireState compares against.
        HIRE_COOLDOWN.put(player.getUUID(), ReputationManager.now());
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, golem.getX(), golem.getY() + 2.8, golem.getZ(),
                8, 0.4, 0.3, 0.4, 0.0);
        level.playSound(null, golem.blockPosition(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.playSound(null, player.blockPosition(), SoundEvents.VILLAGER_CELEBRATE, SoundSource.NEUTRAL, 0.8F, 1.0F);
    }

    /** A collision-free spot on a sturdy block near the bell, or the player's position if none is found. */
    private static Vec3 findSpot(ServerLevel level, IronGolem golem, BlockPos bell, ServerPlayer player) {
        RandomSource random = level.getRandom();
        for (int i = 0; i < 16; i++) {
            // Picks a random column from -4 to +4 blocks on X and Z around the bell, at the bell's
            // height.
            BlockPos base = bell.offset(random.nextInt(9) - 4, 0, random.nextInt(9) - 4);
            // Tries heights from three below to two above. Each needs a sturdy top face on the
            // block underneath.
            for (int dy = -3; dy <= 2; dy++) {
                BlockPos pos = base.above(dy);
                if (level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                    Vec3 at = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                    // Moving the golem lets noCollision test its full hitbox at the candidate
                    // spot.
                    golem.setPos(at.x, at.y, at.z);
                    if (level.noCollision(golem)) {
                        return at;
                    }
                }
            }
        }
        // If all 16 random columns fail, falls back to the player's position without any collision
        // check.
        return player.position();
    }

    // --- Raid defense --------------------------------------------------------------------------------------------

    public static void tick(MinecraftServer server, long tickCounter) {
        // Runs on one tick in 40: a tickCounter of 80 runs, and 81 returns early.
        if (tickCounter % CHECK_TICKS != 0) {
            return;
        }
        // Releases run before the config check, so golems called earlier are still freed after the
        // feature is switched off, because isRaidTarget then fails.
        if (!CALLED.isEmpty()) {
            releaseCalled(server);
        }
        VillageStandingConfig c = cfg();
        if (!c.enabled || !c.outlawRaids || c.raidGolemsPerVillage <= 0) {
            return;
        }
        long now = ReputationManager.now();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!isRaidTarget(player)) {
                continue;
            }
            ServerLevel level = player.level();
            String key = VillageManager.locate(level, player.blockPosition(), true);
            VillageManager.touch(key, level);
            VillageManager.Village v = VillageManager.get(key);
            // Players outside any known village raise no alarm.
            if (v == null) {
                continue;
            }
            // Long.MIN_VALUE means the village has never alarmed. Otherwise a village alarms at
            // most once per 200 ticks, which is one alarm per five checks while the outlaw stays.
            if (v.lastAlarmTick != Long.MIN_VALUE && now - v.lastAlarmTick < ALARM_COOLDOWN_TICKS) {
                continue;
            }
            // The time is stamped before any golems are chosen, so a village with no eligible
            // golems still waits out the cooldown.
            v.lastAlarmTick = now;
            // Natural golems and hired guards answer the alarm; player-built golems and golems already
            // fighting a player are left alone.
            List<IronGolem> golems = new ArrayList<>(level.getEntitiesOfClass(IronGolem.class, villageBox(v),
                    g -> g.isAlive() && (!g.isPlayerCreated() || isGuard(g)) && !(g.getTarget() instanceof Player)));
            // Nearest golems come first, so the raidGolemsPerVillage cap keeps the closest ones. A
            // cap of 2 with 5 golems sends the two nearest.
            golems.sort(Comparator.comparingDouble(g -> g.distanceToSqr(player)));
            int sent = 0;
            for (IronGolem golem : golems) {
                if (sent >= c.raidGolemsPerVillage) {
                    break;
                }
                golem.setTarget(player);
                CALLED.put(golem.getUUID(), new Call(player.getUUID(), now + CALL_TICKS));
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, golem.getX(), golem.getY() + 2.8, golem.getZ(),
                        3, 0.3, 0.2, 0.3, 0.0);
                sent++;
            }
        }
    }

    /** Releases called golems when their outlaw is gone, no longer a raid target, out of any village, or the call has run out. */
    private static void releaseCalled(MinecraftServer server) {
        long now = ReputationManager.now();
        Iterator<Map.Entry<UUID, Call>> it = CALLED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Call> e = it.next();
            Call call = e.getValue();
            ServerPlayer outlaw = server.getPlayerList().getPlayer(call.outlaw());
            // A call survives only while it is unexpired and its outlaw is online, still a raid
            // target and still inside some village.
            boolean stillValid = now < call.untilTick()
                    && outlaw != null
                    && isRaidTarget(outlaw)
                    && VillageManager.locate(outlaw.level(), outlaw.blockPosition(), false) != null;
            if (stillValid) {
                continue;
            }
            // Removing through the iterator lets the map shrink during the loop.
            it.remove();
            for (ServerLevel level : server.getAllLevels()) {
                Entity entity = level.getEntity(e.getKey());
                if (entity instanceof IronGolem golem) {
                    // The target is cleared only if the golem is still aimed at this outlaw and
                    // StandingEvents no longer treats them as hated. Otherwise the golem keeps
                    // fighting, just no longer tracked.
                    if (outlaw != null && golem.getTarget() == outlaw && !StandingEvents.isHatedTarget(outlaw)) {
                        golem.setTarget(null);
                    }
                    // Stops at the first level that holds this UUID.
                    break;
                }
            }
        }
    }
}
