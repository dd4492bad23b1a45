// Stand-in for Minecraft's ServerGamePacketListenerImpl: the vanilla packets sent to the player are
// kept; custom payload channels are the host's network.
package net.minecraft.server.network;

import host.Network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    /** Whether the client on this connection accepts the payload type (NeoForge's channel check). */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return Network.clientAccepts(type);
    }
}
