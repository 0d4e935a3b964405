// Stand-in for DamageType (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.damagesource;

/**
 * Empty, unlike the real record holding message id, scaling and exhaustion.
 */
public final class DamageType {
}
