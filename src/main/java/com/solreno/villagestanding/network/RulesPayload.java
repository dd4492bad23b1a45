/*
 * Sends a map of named integer rules, at most 64 pairs, as a count followed by key and value
 * pairs. The writer walks the map's entry set in its own iteration order. The reader rebuilds a
 * LinkedHashMap, so that order is kept on the receiving side.
 */
package com.solreno.villagestanding.network;

import com.solreno.villagestanding.VillageStanding;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client snapshot of the gameplay rules. */
public record RulesPayload(Map<String, Integer> values) implements CustomPacketPayload {

    public static final int MAX_ENTRIES = 64;

    public static final CustomPacketPayload.Type<RulesPayload> TYPE =
            new CustomPacketPayload.Type<>(VillageStanding.id("rules"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RulesPayload> CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        // The count goes out before the loop, so the loop must stop at the same
                        // cap; with 70 rules the count is 64.
                        buf.writeVarInt(Math.min(MAX_ENTRIES, p.values().size()));
                        int i = 0;
                        for (Map.Entry<String, Integer> e : p.values().entrySet()) {
                            // The check reads i before incrementing, so pairs 0 through 63 are
                            // written and the 65th iteration breaks, matching the count already
                            // sent.
                            if (i++ >= MAX_ENTRIES) break;
                            buf.writeUtf(e.getKey(), 64);
                            buf.writeVarInt(e.getValue());
                        }
                    },
                    buf -> {
                        int n = buf.readVarInt();
                        if (n < 0 || n > MAX_ENTRIES) throw new IllegalArgumentException("Bad rules size " + n);
                        Map<String, Integer> values = new LinkedHashMap<>();
                        // A repeated key overwrites the earlier value, so the map can end up with
                        // fewer than n entries.
                        for (int i = 0; i < n; i++) values.put(buf.readUtf(64), buf.readVarInt());
                        return new RulesPayload(values);
                    }
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
