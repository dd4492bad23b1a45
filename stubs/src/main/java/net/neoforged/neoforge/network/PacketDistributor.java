// Stand-in for NeoForge's PacketDistributor: sending an unregistered payload fails, as in NeoForge.
package net.neoforged.neoforge.network;

import host.Network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        send(player, payload);
        for (CustomPacketPayload p : more) send(player, p);
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!Network.isClientbound(payload.type())) {
            throw new IllegalStateException("Attempted to send unregistered payload " + payload.type().id());
        }
        Network.sendToClient(player, payload);
    }
}
