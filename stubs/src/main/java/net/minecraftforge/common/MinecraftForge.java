// Stand-in for MinecraftForge (Minecraft 1.20.1 / Forge 47): the Forge event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    public static final IEventBus EVENT_BUS = IEventBus.create();
}
