// Stand-in for the overlay texture (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}
    public static final int f_118083_ = 10 << 16;
}
