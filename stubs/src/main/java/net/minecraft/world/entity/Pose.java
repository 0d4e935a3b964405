// Stand-in for Pose (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.entity;

/**
 * Only STANDING, unlike the real enum with crouching, swimming and other poses.
 */
public enum Pose { STANDING }
