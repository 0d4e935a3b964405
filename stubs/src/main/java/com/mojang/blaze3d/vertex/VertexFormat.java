// Stand-in for vertex formats (Minecraft 1.20.1 / Forge 47).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /**
     * Only QUADS exists here; the real enum has more.
     */
    public enum Mode { QUADS }
}
