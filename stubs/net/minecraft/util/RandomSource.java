// Stand-in for net.minecraft.util.RandomSource (Minecraft 1.20.1). A seeded source draws the
// same linear congruential sequence as java.util.Random, as the host's legacy source does.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource
{
    static RandomSource m_216327_()
    {
        // Seeds from a fresh java.util.Random; the host instead mixes a seed uniquifier with the
        // nano time.
        return m_216335_(new Random().nextLong());
    }

    static RandomSource create()
    {
        return m_216327_();
    }

    static RandomSource m_216335_(long seed)
    {
        Random random = new Random(seed);
        return new RandomSource()
        {
            @Override
            public int m_188503_(int bound)
            {
                return random.nextInt(bound);
            }

            @Override
            public float m_188501_()
            {
                return random.nextFloat();
            }

            @Override
            public double m_188500_()
            {
                return random.nextDouble();
            }

            @Override
            public boolean m_188499_()
            {
                return random.nextBoolean();
            }

            @Override
            public long m_188505_()
            {
                return random.nextLong();
            }
        };
    }

    static RandomSource create(long seed)
    {
        return m_216335_(seed);
    }

    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();

    boolean m_188499_();

    long m_188505_();

    default int nextInt(int bound)
    {
        return m_188503_(bound);
    }

    default float nextFloat()
    {
        return m_188501_();
    }

    default double nextDouble()
    {
        return m_188500_();
    }

    default boolean nextBoolean()
    {
        return m_188499_();
    }
}
