// Stand-in for Difficulty (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world;

/**
 * Only Peaceful is declared here, of Minecraft's four difficulties.
 */
public enum Difficulty { PEACEFUL }
