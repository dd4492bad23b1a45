// Stand-in for Fabric API's ClientPlayNetworking.
package net.fabricmc.fabric.api.client.networking.v1;

import host.Network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public interface Context {
        Minecraft client();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                              PlayPayloadHandler<T> handler) {
        if (!Network.isClientbound(type)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\"");
        }
        Network.onClient(type, payload -> handler.receive(payload, Minecraft::getInstance));
        // Always true here, whereas Fabric returns false when the type already has a receiver.
        return true;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Network.serverAccepts(type);
    }

    public static void send(CustomPacketPayload payload) {
        Network.sendToServer(payload);
    }
}
