/*
 * Carries a bounty board snapshot: the block position, up to three daily entries, an optional
 * penance entry with its step counters, an optional weekly entry with days left, and swap, streak
 * and bonus state. The writer and reader walk the fields in one fixed order, so any field that is
 * added or moved must change both lambdas together. Each nullable entry is preceded by a presence
 * boolean. Entry.write and Entry.read share one per-entry layout for daily, penance and weekly
 * slots alike.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Snapshot of a bounty board, for the GUI. */
public record BountyBoardPayload(BlockPos pos,
                                 List<Entry> entries,
                                 Entry penance,
                                 int penanceStep,
                                 int penanceSteps,
                                 int completed,
                                 Entry weekly,
                                 int weeklyDaysLeft,
                                 boolean canSwap,
                                 int streak,
                                 int nextBonus,
                                 boolean bonusToday) implements CustomPacketPayload {

    /** Daily board slots. */
    public static final int MAX_ENTRIES = 3;

    /**
     * Identifier under the mod's namespace; type() returns it so the networking layer can pair
     * this payload with CODEC.
     */
    public static final CustomPacketPayload.Type<BountyBoardPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("bounty_board"));

    public static final StreamCodec<RegistryFriendlyByteBuf, BountyBoardPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.pos());
                        // Daily entries past MAX_ENTRIES are dropped rather than sent; with five
                        // entries in the list, n is 3 and only the first three are written.
                        int n = Math.min(MAX_ENTRIES, p.entries().size());
                        buf.writeVarInt(n);
                        for (int i = 0; i < n; i++) Entry.write(buf, p.entries().get(i));
                        // Presence flag: false means no entry bytes follow and the reader yields
                        // null, while the step counters after it are written either way.
                        buf.writeBoolean(p.penance() != null);
                        if (p.penance() != null) Entry.write(buf, p.penance());
                        buf.writeVarInt(p.penanceStep());
                        buf.writeVarInt(p.penanceSteps());
                        buf.writeVarInt(p.completed());
                        buf.writeBoolean(p.weekly() != null);
                        if (p.weekly() != null) Entry.write(buf, p.weekly());
                        buf.writeVarInt(p.weeklyDaysLeft());
                        buf.writeBoolean(p.canSwap());
                        buf.writeVarInt(p.streak());
                        buf.writeVarInt(p.nextBonus());
                        buf.writeBoolean(p.bonusToday());
                    },
                    buf -> {
                        BlockPos pos = buf.readBlockPos();
                        int n = buf.readVarInt();
                        // Counts outside 0..3 are refused before the list is sized, so a malformed
                        // count cannot drive a large allocation or push the loop past the real
                        // entries; the writer never sends more than 3.
                        if (n < 0 || n > MAX_ENTRIES)
                            throw new IllegalArgumentException("Bad bounty count " + n);
                        List<Entry> entries = new ArrayList<>(n);
                        for (int i = 0; i < n; i++) entries.add(Entry.read(buf));
                        // A presence flag of false leaves penance null without consuming any entry
                        // bytes.
                        Entry penance = buf.readBoolean() ? Entry.read(buf) : null;
                        int step = buf.readVarInt();
                        int steps = buf.readVarInt();
                        int completed = buf.readVarInt();
                        Entry weekly = buf.readBoolean() ? Entry.read(buf) : null;
                        int weeklyDays = buf.readVarInt();
                        boolean canSwap = buf.readBoolean();
                        int streak = buf.readVarInt();
                        int nextBonus = buf.readVarInt();
                        boolean bonusToday = buf.readBoolean();
                        return new BountyBoardPayload(pos, entries, penance, step, steps,
                                completed, weekly, weeklyDays, canSwap, streak, nextBonus, bonusToday);
                    }
            );

    /**
     * Per-entry layout shared by the daily, penance and weekly slots.
     */
    public record Entry(String id, int status, int progress, int amount, String item,
                        int standing, int emeralds) {
        /**
         * Writes id (at most 64 characters), status, progress, amount, item (at most 128
         * characters), standing and emeralds; writeUtf rejects a longer string, and read must use
         * the same limits.
         */
        static void write(RegistryFriendlyByteBuf buf, Entry e) {
            buf.writeUtf(e.id(), 64); buf.writeVarInt(e.status());
            buf.writeVarInt(e.progress()); buf.writeVarInt(e.amount());
            buf.writeUtf(e.item(), 128); buf.writeVarInt(e.standing());
            buf.writeVarInt(e.emeralds());
        }
        /**
         * Java evaluates constructor arguments left to right, which keeps these reads in the order
         * write uses.
         */
        static Entry read(RegistryFriendlyByteBuf buf) {
            return new Entry(buf.readUtf(64), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readUtf(128), buf.readVarInt(), buf.readVarInt());
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
