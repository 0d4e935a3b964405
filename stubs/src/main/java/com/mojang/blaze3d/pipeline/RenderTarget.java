// Stand-in for a render target (Minecraft 1.20.1 / Forge 47): only its size.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public final int width, height;
    public RenderTarget(int width, int height) { this.width = width; this.height = height; }
}
