package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Snapshot of a village board: leader, election, candidates and guard hiring, for the GUI. */
public record VillagePayload(boolean open,
                             BlockPos bell,
                             String leaderName,
                             boolean youLead,
                             int ticksLeft,
                             List<Row> rows,
                             UUID yourVote,
                             int minutesNear,
                             int minutesNeeded,
                             int minScore,
                             boolean eligible,
                             boolean elections,
                             int guards,
                             int guardsMax,
                             int guardCost,
                             int guardMinutes,
                             boolean raids,
                             int hireState) implements CustomPacketPayload {

    /** Candidate rows carried on the wire, matching the six the server lists. */
    public static final int MAX_ROWS = 6;
    /** Stands for "no vote" and "no candidate", since the wire carries no null. */
    public static final UUID NONE = new UUID(0L, 0L);

    public static final CustomPacketPayload.Type<VillagePayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("village"));

    /**
     * Fields are untagged, so the write and read sides must keep exactly the same order. Names may
     * be up to 32 characters; a longer one fails encoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VillagePayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBoolean(p.open());
                        buf.writeBlockPos(p.bell());
                        buf.writeUtf(p.leaderName(), 32);
                        buf.writeBoolean(p.youLead());
                        buf.writeVarInt(p.ticksLeft());
                        // Only the first MAX_ROWS rows are sent, so the count stays within what the
                        // reader accepts.
                        int n = Math.min(MAX_ROWS, p.rows().size());
                        buf.writeVarInt(n);
                        for (int i = 0; i < n; i++) Row.write(buf, p.rows().get(i));
                        writeUuid(buf, p.yourVote());
                        buf.writeVarInt(p.minutesNear());
                        buf.writeVarInt(p.minutesNeeded());
                        buf.writeVarInt(p.minScore());
                        buf.writeBoolean(p.eligible());
                        buf.writeBoolean(p.elections());
                        buf.writeVarInt(p.guards());
                        buf.writeVarInt(p.guardsMax());
                        buf.writeVarInt(p.guardCost());
                        buf.writeVarInt(p.guardMinutes());
                        buf.writeBoolean(p.raids());
                        buf.writeVarInt(p.hireState());
                    },
                    buf -> {
                        boolean open = buf.readBoolean();
                        BlockPos bell = buf.readBlockPos();
                        String leaderName = buf.readUtf(32);
                        boolean youLead = buf.readBoolean();
                        int ticksLeft = buf.readVarInt();
                        int n = buf.readVarInt();
                        // A negative or oversized count is rejected before the list is allocated.
                        if (n < 0 || n > MAX_ROWS) throw new IllegalArgumentException("Bad candidate count " + n);
                        List<Row> rows = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) rows.add(Row.read(buf));
                        return new VillagePayload(open, bell, leaderName, youLead, ticksLeft, rows,
                                readUuid(buf), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                                buf.readBoolean(), buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
                                buf.readVarInt(), buf.readVarInt(), buf.readBoolean(), buf.readVarInt());
                    }
            );

    /** One candidate: rank is the ordinal of their Title, leader marks the sitting leader. */
    public record Row(UUID id, String name, int rank, int votes, boolean leader) {
        static void write(RegistryFriendlyByteBuf buf, Row r) {
            writeUuid(buf, r.id()); buf.writeUtf(r.name(), 32);
            buf.writeVarInt(r.rank()); buf.writeVarInt(r.votes());
            buf.writeBoolean(r.leader());
        }
        static Row read(RegistryFriendlyByteBuf buf) {
            return new Row(readUuid(buf), buf.readUtf(32), buf.readVarInt(), buf.readVarInt(),
                    buf.readBoolean());
        }
    }

    /** A UUID as its two halves; the most significant half goes first. */
    static void writeUuid(RegistryFriendlyByteBuf buf, UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }

    static UUID readUuid(RegistryFriendlyByteBuf buf) {
        return new UUID(buf.readLong(), buf.readLong());
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
