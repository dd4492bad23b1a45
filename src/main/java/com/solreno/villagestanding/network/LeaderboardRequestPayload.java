/*
 * An empty marker message whose meaning lies only in its type; the single shared INSTANCE stands
 * for every request.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record LeaderboardRequestPayload() implements CustomPacketPayload {

    public static final LeaderboardRequestPayload INSTANCE = new LeaderboardRequestPayload();

    public static final CustomPacketPayload.Type<LeaderboardRequestPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("leaderboard_request"));

    /**
     * A unit codec writes no bytes and always decodes to INSTANCE, so the message is carried by
     * its type id alone.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaderboardRequestPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
