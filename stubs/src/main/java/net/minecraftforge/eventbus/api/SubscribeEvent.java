// Stand-in for Forge's @SubscribeEvent (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface SubscribeEvent {
    /**
     * Forge also has receiveCanceled.
     */
    EventPriority priority() default EventPriority.NORMAL;
}
