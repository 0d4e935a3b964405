// Stand-in for the pose stack (Minecraft 1.20.1 / Forge 47): real matrices through JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> piles = new ArrayDeque<>();

    public PoseStack() { piles.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void m_252880_(float x, float y, float z) { piles.getLast().pose.translate(x, y, z); }

    public void m_85841_(float x, float y, float z) {
        Pose p = piles.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) { if (x < 0) p.normal.scale(-1); return; }
        // Non-uniform scale: normals take the inverse scale, renormalised by the consumer.
        float ix = 1f / x, iy = 1f / y, iz = 1f / z, r = (float) Math.cbrt(ix * iy * iz);
        p.normal.scale(r * ix, r * iy, r * iz);
    }

    public void m_252781_(Quaternionf q) { Pose p = piles.getLast(); p.pose.rotate(q); p.normal.rotate(q); }
    /**
     * Also updates the normal matrix with the inverse transpose, which Minecraft 1.20.1's
     * mulPoseMatrix leaves unchanged.
     */
    public void m_252931_(Matrix4f m) { Pose p = piles.getLast(); p.pose.mul(m); p.normal.mul(new Matrix3f(m).invert().transpose()); }

    public void m_85836_() { Pose p = piles.getLast(); piles.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }
    public void m_85849_() { piles.removeLast(); }
    public Pose m_85850_() { return piles.getLast(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
