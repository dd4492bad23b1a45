/*
 * Encodes payloads with their stream codecs and decodes them again. Row lists are checked to be
 * cut to the cap, absent entries to come back as they were, and oversized or malformed input to be
 * rejected. roundTrip copies the written bytes into a new buffer, so decoding sees only what was
 * written, and it fails if any byte is left unread.
 */
package com.solreno.villagestanding.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    /**
     * Encodes the value into one buffer, decodes it from a copy of its bytes, and checks that
     * decoding consumed every byte before returning the result.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, value);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.toByteArray());
        T read = codec.decode(in);
        assertEquals(0, in.readableBytes(), "every written byte is read back");
        return read;
    }

    @Test
    void villagePayloadsSurviveTheWireAndCapTheirRows() {
        UUID id = UUID.randomUUID();
        List<VillagePayload.Row> rows = new java.util.ArrayList<>();
        // Eight rows is more than the payload's row cap, so encoding must drop some of them.
        for (int i = 0; i < 8; i++) rows.add(new VillagePayload.Row(UUID.randomUUID(), "p" + i, i % 6, i, i == 0));
        VillagePayload p = new VillagePayload(true, new BlockPos(-10, 64, 300), "Ann", false, 120, rows, id,
                30, 120, -50, true, true, 1, 3, 16, 10, true, 2);
        VillagePayload read = roundTrip(VillagePayload.CODEC, p);
        assertEquals(VillagePayload.MAX_ROWS, read.rows().size());
        // The rows kept are the first MAX_ROWS in their original order, not some other subset.
        assertEquals(rows.subList(0, VillagePayload.MAX_ROWS), read.rows());
        // Every field other than the rows comes back unchanged after the round trip.
        assertEquals(new VillagePayload(true, p.bell(), "Ann", false, 120, read.rows(), id, 30, 120, -50, true,
                true, 1, 3, 16, 10, true, 2), read);
        // The action payload carries NONE here, and it must come back equal.
        VillageActionPayload action = new VillageActionPayload(1, VillagePayload.NONE);
        assertEquals(action, roundTrip(VillageActionPayload.CODEC, action));
    }

    @Test
    void boardPayloadsKeepAbsentEntriesAndRejectBadInput() {
        BountyBoardPayload.Entry e = new BountyBoardPayload.Entry("deliver_bread", 1, 4, 16, "minecraft:bread", 3, 2);
        // The null field and the same entry given twice must both survive the round trip
        // unchanged.
        BountyBoardPayload board = new BountyBoardPayload(new BlockPos(1, 2, 3), List.of(e, e), null, 0, 5, 7,
                e, 3, true, 2, 4, false);
        assertEquals(board, roundTrip(BountyBoardPayload.CODEC, board));
        // A 33-character name is refused with IllegalArgumentException when the leaderboard
        // payload is written.
        assertThrows(IllegalArgumentException.class, () -> roundTrip(LeaderboardPayload.CODEC,
                new LeaderboardPayload(List.of(new LeaderboardPayload.Row("x".repeat(33), 1)), 1, 1)));
        RegistryFriendlyByteBuf bad = new RegistryFriendlyByteBuf();
        // These bytes follow the village payload's leading fields, and the final varint of 7 is
        // read as a row count above the cap.
        bad.writeBoolean(true).writeBlockPos(BlockPos.containing(0, 0, 0)).writeUtf("", 32).writeBoolean(false)
                .writeVarInt(0).writeVarInt(7);
        assertThrows(IllegalArgumentException.class, () -> VillagePayload.CODEC.decode(bad), "more than six rows");
    }
}
