// Stand-in for Minecraft's RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Only three of Minecraft's RandomSource methods are offered here.
 */
public interface RandomSource {
    int nextInt(int bound);

    float nextFloat();

    long nextLong();

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return r.nextInt(bound); }
            @Override public float nextFloat() { return r.nextFloat(); }
            @Override public long nextLong() { return r.nextLong(); }
        };
    }

    static RandomSource create() {
        return create(new Random().nextLong());
    }
}
