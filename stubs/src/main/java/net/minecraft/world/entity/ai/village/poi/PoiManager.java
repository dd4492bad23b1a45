// Stand-in for Minecraft's PoiManager: points of interest the level recorded when their blocks were placed.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    public enum Occupancy { ANY }

    private final Map<BlockPos, Holder<PoiType>> points = new HashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) { points.put(pos, type); }
    public void remove(BlockPos pos) { points.remove(pos); }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos near, int radius, Occupancy occupancy) {
        return points.entrySet().stream()
                .filter(e -> type.test(e.getValue()) && e.getKey().distSqr(near) <= (double) radius * radius)
                .map(Map.Entry::getKey)
                .min(Comparator.comparingDouble(p -> p.distSqr(near)));
    }
}
