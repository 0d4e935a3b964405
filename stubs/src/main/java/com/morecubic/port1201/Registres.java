// Replacement for com.morecubic.port1201: the registry access that save and load methods are given, written from its callers.
package com.morecubic.port1201;

import net.minecraft.core.RegistryAccess;

public final class Registres {
    public static RegistryAccess acces() {
        return RegistryAccess.BUILTIN;
    }
}
