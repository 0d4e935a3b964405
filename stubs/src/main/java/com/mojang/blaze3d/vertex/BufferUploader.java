// Stand-in for the buffer uploader (Minecraft 1.20.1 / Forge 47): drawing is a no-op.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {}
}
