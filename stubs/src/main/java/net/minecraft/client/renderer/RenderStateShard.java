// Stand-in for render state shards (Minecraft 1.20.1 / Forge 47): named, drawing nothing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String nom;

    /**
     * Setup and clear actions are dropped; the game runs them around each draw.
     */
    public RenderStateShard(String nom, Runnable debut, Runnable fin) { this.nom = nom; }

    protected static final RenderStateShard f_110152_ = new RenderStateShard("f_110152_", () -> {}, () -> {}) {};
    protected static final RenderStateShard f_173107_ = new RenderStateShard("f_173107_", () -> {}, () -> {}) {};

    @Override public String toString() { return nom; }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean flou, boolean mipmap) {
            super("texture[" + texture + "]", () -> {}, () -> {});
        }
    }
}
