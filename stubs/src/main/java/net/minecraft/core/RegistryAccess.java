// Stand-in for RegistryAccess (Minecraft 1.20.1 / Forge 47): only the built-in registries exist here.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess BUILTIN = new RegistryAccess() {};
}
