// Stand-in for the default vertex formats (Minecraft 1.20.1 / Forge 47).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Both formats are empty and alike here, unlike the real element lists.
     */
    public static final VertexFormat f_85811_ = new VertexFormat();
    public static final VertexFormat f_85817_ = new VertexFormat();
}
