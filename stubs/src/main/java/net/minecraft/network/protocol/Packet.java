// Stand-in for Packet (Minecraft 1.20.1 / Forge 47): packets are delivered in-process here.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {}
