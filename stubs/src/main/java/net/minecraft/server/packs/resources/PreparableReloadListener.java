// Stand-in for a resource reload listener (Minecraft 1.20.1 / Forge 47): run at once here.
package net.minecraft.server.packs.resources;

/**
 * Here a reload is one synchronous call, not Minecraft's staged asynchronous reload that returns a
 * future.
 */
public interface PreparableReloadListener {
    void reload(ResourceManager ressources);
}
