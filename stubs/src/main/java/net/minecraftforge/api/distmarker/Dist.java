// Stand-in for Forge's Dist (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
