// Stand-in for the render sheets (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer;

public final class Sheets {
    public static RenderType m_110790_() { return RenderType.m_110463_(); }
}
