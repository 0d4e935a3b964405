// Stand-in for vertex formats (Minecraft 1.20.1 / Forge 47).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public final String nom;
    public VertexFormat(String nom) { this.nom = nom; }
    public enum Mode { QUADS, TRIANGLES, LINES }
}
