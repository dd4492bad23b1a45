/*
 * Holds one process-wide Platform implementation behind static set and get, so shared code can
 * reach loader services without knowing the loader. set must run before any get.
 */
package com.solreno.villagestanding.platform;

import java.nio.file.Path;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Thin abstraction over loader-specific services (config location, networking).
 */
public interface Platform {

    Path configDir();

    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    boolean isModLoaded(String modId);

    final class Holder {
        private static Platform instance;

        private Holder() {
        }
    }

    static void set(Platform platform) {
        Holder.instance = platform;
    }

    static Platform get() {
        // Fails fast rather than returning null when set was never called.
        if (Holder.instance == null) {
            throw new IllegalStateException("Village Standing platform not initialised");
        }
        return Holder.instance;
    }
}
