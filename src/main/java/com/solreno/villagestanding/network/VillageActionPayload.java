package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Player-sent village board action (sent to server): 0 votes for the candidate, 1 hires a guard.
 * A hire carries {@link VillagePayload#NONE} as its candidate.
 */
public record VillageActionPayload(int action, UUID candidate) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<VillageActionPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("village_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, VillageActionPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeVarInt(p.action()); VillagePayload.writeUuid(buf, p.candidate()); },
                    buf -> new VillageActionPayload(buf.readVarInt(), VillagePayload.readUuid(buf))
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
