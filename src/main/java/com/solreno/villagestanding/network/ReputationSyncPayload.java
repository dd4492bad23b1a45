/*
 * Serializes a player's standing state: the score with its bounds, an enabled flag, up to 32
 * history entries and two trailing flags. The writer keeps the first MAX_HISTORY entries of the
 * list, and the reader refuses larger counts. Both sides therefore agree on where the history
 * block ends and the quiet and started flags begin. Each history entry is action text, a delta and
 * a fixed eight-byte timestamp.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client snapshot of a player's village standing state. */
public record ReputationSyncPayload(int score, int minScore, int maxScore, boolean enabled,
                                    List<ReputationHistoryEntry> history, boolean quiet,
                                    boolean started) implements CustomPacketPayload {

    public static final int MAX_HISTORY = 32;

    public static final CustomPacketPayload.Type<ReputationSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("sync_reputation"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ReputationSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeVarInt(p.score());
                        buf.writeVarInt(p.minScore());
                        buf.writeVarInt(p.maxScore());
                        buf.writeBoolean(p.enabled());
                        // Only the first 32 entries are sent; if the list holds 40, the entries at
                        // positions 32 to 39 are left out.
                        int n = Math.min(MAX_HISTORY, p.history().size());
                        buf.writeVarInt(n);
                        for (int i = 0; i < n; i++) {
                            ReputationHistoryEntry e = p.history().get(i);
                            // Action text may run to 800 characters, the same limit the reader
                            // passes to readUtf.
                            buf.writeUtf(e.action(), 800);
                            buf.writeVarInt(e.delta());
                            // The timestamp takes a fixed eight bytes through writeLong rather
                            // than a varint, and the reader must use readLong to match.
                            buf.writeLong(e.timestamp());
                        }
                        buf.writeBoolean(p.quiet());
                        buf.writeBoolean(p.started());
                    },
                    buf -> {
                        int score = buf.readVarInt();
                        int min = buf.readVarInt();
                        int max = buf.readVarInt();
                        boolean enabled = buf.readBoolean();
                        int n = buf.readVarInt();
                        // Cap so a malformed/hostile packet can't force a huge allocation.
                        if (n < 0 || n > MAX_HISTORY) {
                            throw new IllegalArgumentException("Bad history size " + n);
                        }
                        List<ReputationHistoryEntry> history = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) {
                            String action = buf.readUtf(800);
                            int delta = buf.readVarInt();
                            long timestamp = buf.readLong();
                            // Entries are kept in wire order, so the received history has the same
                            // order as the sender's list.
                            history.add(new ReputationHistoryEntry(action, delta, timestamp));
                        }
                        boolean quiet = buf.readBoolean();
                        boolean started = buf.readBoolean();
                        // quiet and started are read after the history loop because they follow it
                        // on the wire.
                        return new ReputationSyncPayload(score, min, max, enabled, history, quiet, started);
                    }
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
