// Stand-in for Minecraft's ClientPacketListener, with NeoForge's channel check.
package net.minecraft.client.multiplayer;

import host.Network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return Network.serverAccepts(type);
    }
}
