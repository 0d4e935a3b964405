// Stand-in for ParticleOptions (Minecraft 1.20.1 / Forge 47): particles are recorded nowhere.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
