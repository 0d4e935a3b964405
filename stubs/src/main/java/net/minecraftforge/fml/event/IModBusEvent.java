// Stand-in for Forge's IModBusEvent (Minecraft 1.20.1 / Forge 47): marks events posted on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {}
