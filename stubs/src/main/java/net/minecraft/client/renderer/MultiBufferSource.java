// Stand-in for buffer sources (Minecraft 1.20.1 / Forge 47): the host's source counts and keeps the vertices per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** The host's source: nothing is drawn, each finished vertex is counted and kept under its render type. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Integer> sommets = new LinkedHashMap<>();
        /** The finished vertices, in order. */
        public final List<Sommet> liste = new ArrayList<>();

        /** Texts (Font) and items (ItemRenderer) drawn into this source, in order. */
        public final List<String> textes = new ArrayList<>();
        public final List<net.minecraft.world.item.ItemStack> objets = new ArrayList<>();

        /** A vertex as submitted: position (camera-relative), colour ARGB. */
        public record Sommet(RenderType type, float x, float y, float z, int couleur) {}

        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                float x, y, z;
                int couleur;
                public VertexConsumer vertex(double x, double y, double z) { this.x = (float) x; this.y = (float) y; this.z = (float) z; return this; }
                public VertexConsumer m_6122_(int r, int g, int b, int a) { couleur = a << 24 | r << 16 | g << 8 | b; return this; }
                // Texture, overlay, light and normal are dropped; the game's builder stores them
                // all.
                public VertexConsumer m_7421_(float u, float v) { return this; }
                public VertexConsumer m_86008_(int overlay) { return this; }
                public VertexConsumer m_85969_(int light) { return this; }
                public VertexConsumer normal(float x, float y, float z) { return this; }
                public void m_5752_() {
                    sommets.merge(type, 1, Integer::sum);
                    liste.add(new Sommet(type, x, y, z, couleur));
                }
            };
        }

        /** Vertices counted for render types whose name contains the text. */
        public int count(String nom) {
            return sommets.entrySet().stream().filter(e -> e.getKey().toString().contains(nom)).mapToInt(Map.Entry::getValue).sum();
        }
    }
}
