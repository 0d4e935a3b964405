// Stand-in for Forge's @Cancelable (Minecraft 1.20.1 / Forge 47).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) @Inherited
public @interface Cancelable {}
