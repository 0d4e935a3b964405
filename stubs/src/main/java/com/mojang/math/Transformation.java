// Stand-in for a model transformation (Minecraft 1.20.1 / Forge 47).
package com.mojang.math;

import org.joml.Matrix4f;

public final class Transformation {
    private final Matrix4f matrice;
    public Transformation(Matrix4f matrice) { this.matrice = matrice == null ? new Matrix4f() : new Matrix4f(matrice); }
    public Matrix4f m_252783_() { return new Matrix4f(matrice); }
}
