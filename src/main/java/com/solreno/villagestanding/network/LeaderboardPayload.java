/*
 * Serializes leaderboard rows as name and score pairs, followed by the receiver's rank and score.
 * Rows past MAX_ROWS are dropped on write and a larger count is refused on read. Both sides
 * therefore agree on at most ten rows before the two trailing varints.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Leaderboard rows plus the receiving player's own rank and score. */
public record LeaderboardPayload(List<Row> rows, int yourRank, int yourScore) implements CustomPacketPayload {

    /** Rows carried on the wire. */
    public static final int MAX_ROWS = 10;

    public static final CustomPacketPayload.Type<LeaderboardPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("leaderboard"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LeaderboardPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // With fifteen rows in the list, n is 10 and only the first ten are
                        // written.
                        int n = Math.min(MAX_ROWS, p.rows().size());
                        buf.writeVarInt(n);
                        for (int i = 0; i < n; i++) {
                            // Names are capped at 32 characters on both sides, and each row is
                            // written as name then score.
                            buf.writeUtf(p.rows().get(i).name(), 32);
                            buf.writeVarInt(p.rows().get(i).score());
                        }
                        buf.writeVarInt(p.yourRank());
                        buf.writeVarInt(p.yourScore());
                    },
                    buf -> {
                        int n = buf.readVarInt();
                        // A count outside 0..10 fails here, before the list is sized from it.
                        if (n < 0 || n > MAX_ROWS) throw new IllegalArgumentException("Bad leaderboard size " + n);
                        List<Row> rows = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) rows.add(new Row(buf.readUtf(32), buf.readVarInt()));
                        // yourRank is read before yourScore because arguments evaluate left to
                        // right, matching the write order.
                        return new LeaderboardPayload(rows, buf.readVarInt(), buf.readVarInt());
                    }
            );

    public record Row(String name, int score) { }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
