// Stand-in for SoundSource (Minecraft 1.20.1 / Forge 47).
package net.minecraft.sounds;

/**
 * Only four of Minecraft's sound sources are declared here.
 */
public enum SoundSource { MASTER, BLOCKS, NEUTRAL, PLAYERS }
