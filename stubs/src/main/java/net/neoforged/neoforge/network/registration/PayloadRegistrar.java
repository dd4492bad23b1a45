// Stand-in for NeoForge's PayloadRegistrar: types per direction, server handlers, optional channels.
package net.neoforged.neoforge.network.registration;

import host.Network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Types registered as optional: a peer without them may still connect. */
    public static final Set<Identifier> OPTIONAL = new HashSet<>();

    /**
     * The version is stored but never compared, unlike NeoForge, which checks it against the
     * peer's during negotiation.
     */
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(String version) {
        this(version, false);
    }

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(version, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        Network.registerClientbound(type, codec);
        if (optional) OPTIONAL.add(type.id());
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
                                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                                         IPayloadHandler<T> handler) {
        Network.registerServerbound(type, codec);
        Network.onServer(type, (payload, player) -> handler.handle(payload, () -> player));
        if (optional) OPTIONAL.add(type.id());
        return this;
    }
}
