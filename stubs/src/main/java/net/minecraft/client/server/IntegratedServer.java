// Stand-in for Minecraft's IntegratedServer: the single-player server, never opened to LAN here.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldDir, long seed) {
        super(worldDir, seed);
    }

    public boolean isPublished() {
        return false;
    }
}
