// Stand-in for a texture (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override public void close() {}
}
