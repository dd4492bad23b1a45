// Stand-in for NeoForge's RegisterClientPayloadHandlersEvent (mod bus).
package net.neoforged.neoforge.client.network.event;

import host.Network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class RegisterClientPayloadHandlersEvent extends Event {
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        Network.onClient(type, payload -> handler.handle(payload, () -> Minecraft.getInstance().player));
    }
}
