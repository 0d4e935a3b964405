// Stand-in for packed light values (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer;

public final class LightTexture {
    public static int m_109883_(int packed) { return packed >> 4 & 0xF; }
    public static int m_109894_(int packed) { return packed >> 20 & 0xF; }
    public static int m_109885_(int bloc, int ciel) { return bloc << 4 | ciel << 20; }
}
