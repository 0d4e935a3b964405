// Stand-in for SimpleParticleType (Minecraft 1.20.1 / Forge 47).
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
