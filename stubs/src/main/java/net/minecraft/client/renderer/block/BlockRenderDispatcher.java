// Stand-in for the block render dispatcher (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modeles = new ModelBlockRenderer();
    public ModelBlockRenderer m_110937_() { return modeles; }
}
