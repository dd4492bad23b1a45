/*
 * Carries up to five tracked jobs, each tagged with a kind code (DAILY, PENANCE or WEEKLY), plus
 * the ticks left until the next day. The writer truncates the list and the reader refuses any
 * count above MAX_JOBS. Both walk each job's six fields in the same order, with the tick count
 * last.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The player's bounties, for the HUD tracker. */
public record BountyTrackerPayload(List<Job> jobs, int ticksToNewDay) implements CustomPacketPayload {

    public static final int MAX_JOBS = 5;

    /** Job kinds. */
    public static final int DAILY = 0, PENANCE = 1, WEEKLY = 2;

    public static final CustomPacketPayload.Type<BountyTrackerPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("bounty_tracker"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BountyTrackerPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // Jobs past the fifth are dropped, and the count written is the number
                        // actually serialized, so the reader stays aligned.
                        int n = Math.min(MAX_JOBS, p.jobs().size());
                        buf.writeVarInt(n);
                        for (int i = 0; i < n; i++) {
                            Job j = p.jobs().get(i);
                            buf.writeVarInt(j.kind()); buf.writeUtf(j.id(), 64);
                            buf.writeVarInt(j.status()); buf.writeVarInt(j.progress());
                            buf.writeVarInt(j.amount()); buf.writeUtf(j.item(), 128);
                        }
                        buf.writeVarInt(p.ticksToNewDay());
                    },
                    buf -> {
                        int n = buf.readVarInt();
                        // Counts outside 0..5 are refused before the list is allocated.
                        if (n < 0 || n > MAX_JOBS)
                            throw new IllegalArgumentException("Bad job count " + n);
                        List<Job> jobs = new ArrayList<>(n);
                        // Arguments evaluate left to right, so the reads follow the write order:
                        // kind, id, status, progress, amount, item.
                        for (int i = 0; i < n; i++) jobs.add(new Job(buf.readVarInt(),
                                buf.readUtf(64), buf.readVarInt(), buf.readVarInt(),
                                buf.readVarInt(), buf.readUtf(128)));
                        // ticksToNewDay comes after every job, matching the final write.
                        return new BountyTrackerPayload(jobs, buf.readVarInt());
                    }
            );

    public record Job(int kind, String id, int status, int progress, int amount, String item) { }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
