// Stand-in for ParticleTypes (Minecraft 1.20.1 / Forge 47).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123755_ = new SimpleParticleType();
    public static final SimpleParticleType f_123759_ = new SimpleParticleType();
    public static final SimpleParticleType f_123762_ = new SimpleParticleType();
}
