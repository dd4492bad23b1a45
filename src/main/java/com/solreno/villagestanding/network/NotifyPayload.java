/*
 * Carries a score change: the delta, the resulting score and a reason string, written in that
 * order and read back in the same order.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record NotifyPayload(int delta, int newScore, String reason) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<NotifyPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("notify"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NotifyPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // A negative delta still round-trips, though writeVarInt spends five bytes
                        // on it.
                        buf.writeVarInt(p.delta());
                        buf.writeVarInt(p.newScore());
                        // The reason may run to 800 characters and the reader uses the same limit,
                        // so a longer string fails on write instead of reaching the reader.
                        buf.writeUtf(p.reason(), 800);
                    },
                    buf -> new NotifyPayload(buf.readVarInt(), buf.readVarInt(),
                            buf.readUtf(800))
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
