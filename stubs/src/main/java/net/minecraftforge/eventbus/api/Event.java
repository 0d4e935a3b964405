// Stand-in for Forge's Event (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.eventbus.api;

/**
 * Lacks Forge's cancel and result API.
 */
public class Event {
}
