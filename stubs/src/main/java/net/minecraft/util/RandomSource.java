// Stand-in for Minecraft's RandomSource: random numbers for a level.
package net.minecraft.util;

import java.util.Random;

/**
 * A class here; Minecraft's is an interface.
 */
public class RandomSource {

    private final Random random = new Random();

    public float m_188501_() {
        return random.nextFloat();
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public double m_188583_() {
        return random.nextGaussian();
    }
}
