// Stand-in for Minecraft's IntegratedServer: the single-player server, which can be opened to LAN.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private boolean published;

    public IntegratedServer(Path worldDir, long seed) {
        super(worldDir, seed);
    }

    /** "Open to LAN": other players may join this single-player world. */
    public boolean publishServer() {
        published = true;
        return true;
    }

    public boolean isPublished() {
        return published;
    }
}
