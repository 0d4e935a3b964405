// Stand-in for FMLCommonSetupEvent (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Has no enqueueWork, unlike Forge.
 */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
