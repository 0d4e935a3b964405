// Stand-in for Forge's ServerStartingEvent (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/**
 * Lacks Forge's getServer.
 */
public class ServerStartingEvent extends Event {
}
