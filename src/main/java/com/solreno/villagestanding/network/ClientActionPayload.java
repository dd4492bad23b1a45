/*
 * Wraps a single action code sent as one varint, and names the codes it defines. The codec passes
 * any integer through unchanged, so interpreting the code is left to the receiver.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Player-sent action carrying only an action code. */
public record ClientActionPayload(int action) implements CustomPacketPayload {

    public static final int OPEN_CHARTER = 0;
    public static final int RANK_UP = 2;
    public static final int RANK_DOWN = 3;

    public static final CustomPacketPayload.Type<ClientActionPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("client_action"));

    /**
     * A varint stores values 0 to 127 in one byte, so each of these codes costs a single byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientActionPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeVarInt(p.action()),
                    buf -> new ClientActionPayload(buf.readVarInt())
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
