// Replacement for com.morecubic.port1201: client tick event on the Forge bus, written from its callers.
package com.morecubic.port1201;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Posted at the end of every client tick, world or not. */
    public static class Post extends ClientTickEvent {
    }
}
