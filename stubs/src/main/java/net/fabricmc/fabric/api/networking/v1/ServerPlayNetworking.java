// Stand-in for Fabric API's ServerPlayNetworking: receivers need their type registered first, as in Fabric.
package net.fabricmc.fabric.api.networking.v1;

import host.Network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public interface Context {
        ServerPlayer player();

        MinecraftServer server();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                              PlayPayloadHandler<T> handler) {
        if (!Network.isServerbound(type)) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\"");
        }
        Network.onServer(type, (payload, player) -> handler.receive(payload, new Context() {
            @Override public ServerPlayer player() { return player; }
            @Override public MinecraftServer server() { return player.getServer(); }
        }));
        // Always true here, whereas Fabric returns false when the type already has a receiver.
        return true;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // The player is ignored here, whereas Fabric checks whether that player's client can
        // receive the type.
        return Network.clientAccepts(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        if (!Network.isClientbound(payload.type())) {
            throw new IllegalArgumentException("Payload " + payload.type().id() + " is not registered clientbound");
        }
        Network.sendToClient(player, payload);
    }
}
