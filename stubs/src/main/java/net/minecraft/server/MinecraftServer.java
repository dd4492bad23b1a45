// Stand-in for Minecraft's MinecraftServer: one overworld, players, advancements and commands, run
// tick by tick by the host; start, tick, save and stop fire the loaders' server events.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public abstract class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<Runnable> tasks = new ArrayList<>();
    private Commands commands;
    private int tickCount;
    private boolean pvp = true;

    protected MinecraftServer(Path worldDir, long seed) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, seed);
    }

    /**
     * Only the started events fire here; the game's starting and about-to-start events are never
     * posted.
     */
    public void start() {
        commands = new Commands();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * Only end-of-tick events fire; the game also fires START_SERVER_TICK and ServerTickEvent.Pre
     * first.
     */
    public void tickServer() {
        tickCount++;
        List<Runnable> now = List.copyOf(tasks);
        tasks.clear();
        now.forEach(Runnable::run);
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveEverything() {
        ServerLifecycleEvents.BEFORE_SAVE.invoker().onBeforeSave(this, true, true);
        for (ServerLevel level : getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Save(level));
    }

    /**
     * The game fires SERVER_STOPPING and ServerStoppingEvent before saving and removing players;
     * here only the stopped events are posted.
     */
    public void stop() {
        saveEverything();
        for (var player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    /** Work handed to the server thread; the host is single-threaded, so it runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public PlayerList getPlayerList() { return playerList; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public boolean isPvpAllowed() { return pvp; }
    public void setPvpAllowed(boolean pvp) { this.pvp = pvp; }
}
