// Stand-in for Forge's EventPriority (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.eventbus.api;

/**
 * Forge also has HIGHEST and LOW.
 */
public enum EventPriority { HIGH, NORMAL, LOWEST }
