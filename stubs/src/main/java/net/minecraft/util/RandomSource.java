// Stand-in for RandomSource (Minecraft 1.20.1 / Forge 47).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();
    double m_188500_();
    int m_188503_(int bound);

    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    static RandomSource m_216335_(long graine) {
        Random r = new Random(graine);
        return new RandomSource() {
            public float m_188501_() { return r.nextFloat(); }
            public double m_188500_() { return r.nextDouble(); }
            public int m_188503_(int bound) { return r.nextInt(bound); }
        };
    }
}
