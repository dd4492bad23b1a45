// Stand-in for Minecraft's ServerLevel: the server's level with its players, bells as meeting points,
// raids, the particles sent, and the world seed.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final long seed;
    private final PoiManager poiManager = new PoiManager();
    private final List<Raid> raids = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false);
        this.server = server;
        this.seed = seed;
    }

    @Override public MinecraftServer getServer() { return server; }
    public long getSeed() { return seed; }
    public boolean isPvpAllowed() { return server.isPvpAllowed(); }
    public PoiManager getPoiManager() { return poiManager; }

    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer && !e.isRemoved()).map(e -> (ServerPlayer) e).toList();
    }

    public Entity getEntity(UUID id) {
        return entities.stream().filter(e -> e.getUUID().equals(id) && !e.isRemoved()).findFirst().orElse(null);
    }

    public Player getPlayerByUUID(UUID id) {
        return getEntity(id) instanceof Player p ? p : null;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.getBlock() instanceof BellBlock) poiManager.add(pos, PoiTypes.MEETING_HOLDER);
        else poiManager.remove(pos);
        return super.setBlock(pos, state, flags);
    }

    public Raid startRaid(BlockPos center) {
        Raid raid = new Raid(this, center);
        raids.add(raid);
        return raid;
    }

    /** A raid counts within 96 blocks of its centre, as in the game. */
    public boolean isRaided(BlockPos pos) {
        return raids.stream().anyMatch(r -> r.isActive() && r.getCenter().distSqr(pos) < 9216);
    }

    /** Nothing solid inside the entity's box. */
    public boolean noCollision(Entity entity) {
        BlockPos p = entity.blockPosition();
        // Only the feet block and the block above are tested for air; Minecraft tests the entity's
        // whole bounding box against collision shapes.
        return getBlockState(p).isAir() && getBlockState(p.above()).isAir();
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Only the particle type is recorded, and count comes back as given; Minecraft sends the
        // particles to nearby players and returns how many players it sent them to.
        particles.add(type);
        return count;
    }

    @Override
    public void tick() {
        super.tick();
        raids.forEach(Raid::tick);
    }
}
