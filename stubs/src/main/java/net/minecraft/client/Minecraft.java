// Stand-in for Minecraft's client (Minecraft): player, level, GUI, font, options and the connection.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final Options options = new Options();
    public LocalPlayer player;
    public ClientLevel level;
    public Entity crosshairPickEntity;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** Work handed to the client thread; the host is single-threaded, so it runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public ClientPacketListener getConnection() { return connection; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public void join(IntegratedServer server, ClientLevel level, LocalPlayer player) {
        this.singleplayerServer = server;
        this.level = level;
        this.player = player;
        this.connection = server == null ? null : new ClientPacketListener();
    }

    /** A single-player game pauses under a pause screen. */
    public boolean isPaused() {
        return hasSingleplayerServer() && gui.screen() != null && gui.screen().isPauseScreen();
    }
}
