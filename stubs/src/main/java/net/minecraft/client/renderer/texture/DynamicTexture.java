// Stand-in for a texture made in memory (Minecraft 1.20.1 / Forge 47): keeps its pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    public final NativeImage image;
    /**
     * Nothing is uploaded to the GPU here, unlike the game's constructor.
     */
    public DynamicTexture(NativeImage image) { this.image = image; }
    @Override public void close() { image.close(); }
}
