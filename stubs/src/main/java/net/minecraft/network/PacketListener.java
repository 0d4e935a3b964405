// Stand-in for PacketListener (Minecraft 1.20.1 / Forge 47).
package net.minecraft.network;

public interface PacketListener {}
