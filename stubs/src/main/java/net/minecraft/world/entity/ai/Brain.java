// Stand-in for Minecraft's Brain: memories with optional expiry, counted down each tick.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E> {
    private record Memory(Object value, long ttl) {
    }

    private final Map<MemoryModuleType<?>, Memory> memories = new HashMap<>();

    /**
     * Any memory type is stored here and an unset one reads as empty, while the game's Brain
     * ignores memory types it was not built with and throws when one is fetched.
     */
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        memories.put(type, new Memory(value, Long.MAX_VALUE));
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ttl) {
        memories.put(type, new Memory(value, ttl));
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Memory m = memories.get(type);
        return m == null ? Optional.empty() : Optional.of((U) m.value());
    }

    public void tick() {
        memories.replaceAll((k, m) -> m.ttl() == Long.MAX_VALUE ? m : new Memory(m.value(), m.ttl() - 1));
        memories.values().removeIf(m -> m.ttl() <= 0);
    }
}
