// Stand-in for DustParticleOptions (Minecraft 1.20.1 / Forge 47).
package net.minecraft.core.particles;

import org.joml.Vector3f;

/**
 * The size is kept as given here, while Minecraft clamps it to between 0.01 and 4.
 */
public record DustParticleOptions(Vector3f couleur, float taille) implements ParticleOptions {
}
