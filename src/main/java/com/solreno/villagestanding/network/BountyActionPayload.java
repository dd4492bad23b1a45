package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Player-sent bounty action (sent to server). */
public record BountyActionPayload(BlockPos pos, int slot, int action) implements CustomPacketPayload {

    /** Slot values: 0..{@link BountyBoardPayload#MAX_ENTRIES}-1 are the three
     * daily board slots; the penance quest and the weekly job have dedicated
     * slots right after that range. */
    public static final int PENANCE_SLOT = 3;
    /**
     * The penance and weekly slots sit just past the daily range (0 to 2), so they must stay above
     * MAX_ENTRIES - 1 or they would clash with a daily slot.
     */
    public static final int WEEKLY_SLOT = 4;

    /** Action values. */
    public static final int PRESS = 0;
    public static final int SWAP = 1;

    /**
     * The two-argument form always sends PRESS.
     */
    public BountyActionPayload(BlockPos pos, int slot) {
        this(pos, slot, PRESS);
    }

    public static final CustomPacketPayload.Type<BountyActionPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("bounty_action"));

    /**
     * The write and read orders must match (pos, slot, action), because nothing on the wire marks
     * where each field starts.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BountyActionPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> { buf.writeBlockPos(p.pos()); buf.writeVarInt(p.slot());
                            buf.writeVarInt(p.action()); },
                    buf -> new BountyActionPayload(buf.readBlockPos(), buf.readVarInt(),
                            buf.readVarInt())
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
