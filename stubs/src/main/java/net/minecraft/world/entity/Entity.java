// Stand-in for Minecraft's Entity: identity, position and box, level, tags, names and team.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean shiftKeyDown;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private PlayerTeam team;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public RandomSource getRandom() { return random; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        // Only the flag is set; Minecraft also takes the entity out of its level.
        removed = true;
    }

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }

    public Component getName() {
        return customName != null ? customName
                : Component.translatableWithFallback(type.getDescriptionId(), type.id().substring(0, 1).toUpperCase()
                        + type.id().substring(1).replace('_', ' '));
    }

    public Component getDisplayName() {
        return PlayerTeam.formatNameForTeam(getTeam(), getName());
    }

    public Team getTeam() { return team; }
    public void setTeam(PlayerTeam team) { this.team = team; }

    public boolean isAlliedTo(Entity other) {
        return team != null && team == other.getTeam();
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // The sound always plays at the block position in the NEUTRAL source, even for a silent
        // entity; Minecraft plays it at the exact position in the entity's own sound source and
        // skips silent entities.
        level.playSound(null, blockPosition(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** What a player's right click on this entity does; mobs hand it to mobInteract. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public void tick() {
        tickCount++;
    }

    @Override
    public String toString() {
        return type + "[" + getName().getString() + " @ " + blockPosition() + "]";
    }
}
