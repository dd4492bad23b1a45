// Stand-in for NeoForge's ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

import host.Network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Network.sendToServer(payload);
        for (CustomPacketPayload p : more) Network.sendToServer(p);
    }
}
