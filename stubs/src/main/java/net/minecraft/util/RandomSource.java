// Stand-in for Minecraft's RandomSource (not available here).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);
    double nextDouble();
    float nextFloat();

    long nextLong();

    double nextGaussian();

    void setSeed(long seed);

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public long nextLong() { return random.nextLong(); }
            @Override public double nextGaussian() { return random.nextGaussian(); }
            @Override public void setSeed(long seed) { random.setSeed(seed); }
        };
    }

    /**
     * Seeds from System.nanoTime, where the game draws the seed from its own unique-seed
     * generator.
     */
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource m_216335_(long seed) { return create(seed); }
    static RandomSource m_216327_() { return create(); }
    default int m_188503_(int bound) { return nextInt(bound); }
    default double m_188500_() { return nextDouble(); }
    default float m_188501_() { return nextFloat(); }
    default long m_188505_() { return nextLong(); }
    default double m_188583_() { return nextGaussian(); }
    default void m_188584_(long seed) { setSeed(seed); }
}
