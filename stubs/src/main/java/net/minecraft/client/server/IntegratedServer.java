// Stand-in for the integrated server of singleplayer (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
