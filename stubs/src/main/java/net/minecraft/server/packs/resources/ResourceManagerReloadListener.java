// Stand-in for a plain resource reload listener (Minecraft 1.20.1 / Forge 47).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager ressources);

    /**
     * Runs at once here, where Minecraft runs it on the game executor after the preparation
     * barrier.
     */
    @Override default void reload(ResourceManager ressources) { m_6213_(ressources); }
}
