// Stand-in for the buffer builder (Minecraft 1.20.1 / Forge 47): keeps nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {}
    /**
     * Each call returns an empty buffer here; the real builder returns the vertices it collected.
     */
    public RenderedBuffer m_231175_() { return new RenderedBuffer(); }

    public VertexConsumer vertex(double x, double y, double z) { return this; }
    public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
    public VertexConsumer m_7421_(float u, float v) { return this; }
    public VertexConsumer m_86008_(int overlay) { return this; }
    public VertexConsumer m_85969_(int light) { return this; }
    public VertexConsumer normal(float x, float y, float z) { return this; }
    public void m_5752_() {}

    public record RenderedBuffer() {}
}
