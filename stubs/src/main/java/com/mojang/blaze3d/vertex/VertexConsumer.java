// Stand-in for the vertex consumer (Minecraft 1.20.1 / Forge 47).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** A vertex at this (already transformed) position. */
    VertexConsumer vertex(double x, double y, double z);
    VertexConsumer m_6122_(int r, int g, int b, int a);
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_86008_(int overlay);
    VertexConsumer m_85969_(int light);
    /** The vertex normal (already transformed). */
    VertexConsumer normal(float x, float y, float z);
    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1f));
        return vertex(v.x, v.y, v.z);
    }
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }
    default VertexConsumer m_193479_(int argb) {
        return m_6122_(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }
    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) {
        Vector3f n = m.transform(new Vector3f(x, y, z)).normalize();
        return normal(n.x, n.y, n.z);
    }

    /** Forge: the four corners of a baked quad, tinted, lit and placed by the pose. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float r, float g, float b, float a,
                             int light, int overlay, boolean readExistingColor) {
        // readExistingColor is ignored here: the quad's stored vertex colours never tint the
        // output, whereas Forge multiplies them in when the flag is true.
        int[] v = quad.m_111303_();
        for (int k = 0; k < 4; k++) {
            int o = k * 8;
            m_252986_(pose.m_252922_(), Float.intBitsToFloat(v[o]), Float.intBitsToFloat(v[o + 1]), Float.intBitsToFloat(v[o + 2]))
                    .m_85950_(r, g, b, a).m_7421_(Float.intBitsToFloat(v[o + 4]), Float.intBitsToFloat(v[o + 5]))
                    .m_86008_(overlay).m_85969_(light);
            int n = v[o + 7];
            m_252939_(pose.m_252943_(), (byte) n / 127f, (byte) (n >> 8) / 127f, (byte) (n >> 16) / 127f).m_5752_();
        }
    }
}
