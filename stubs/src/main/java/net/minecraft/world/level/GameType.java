// Stand-in for GameType (Minecraft 1.20.1 / Forge 47).
package net.minecraft.world.level;

/**
 * Only two of the real enum's four modes; adventure and spectator are absent.
 */
public enum GameType { SURVIVAL, CREATIVE }
