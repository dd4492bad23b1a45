// Stand-in for Minecraft's DeltaTracker.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = realtime -> 1.0f;

    float getGameTimeDeltaPartialTick(boolean realtime);
}
