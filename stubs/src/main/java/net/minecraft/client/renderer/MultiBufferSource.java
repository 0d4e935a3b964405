// Stand-in for buffer sources (Minecraft 1.20.1 / Forge 47): the host's source counts vertices per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** The host's source: nothing is drawn, each finished vertex is counted under its render type. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Integer> sommets = new LinkedHashMap<>();

        public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                public VertexConsumer vertex(double x, double y, double z) { return this; }
                public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
                public VertexConsumer m_7421_(float u, float v) { return this; }
                public VertexConsumer m_86008_(int overlay) { return this; }
                public VertexConsumer m_85969_(int light) { return this; }
                public VertexConsumer normal(float x, float y, float z) { return this; }
                public void m_5752_() { sommets.merge(type, 1, Integer::sum); }
            };
        }

        /** Vertices counted for render types whose name contains the text. */
        public int count(String nom) {
            return sommets.entrySet().stream().filter(e -> e.getKey().toString().contains(nom)).mapToInt(Map.Entry::getValue).sum();
        }
    }
}
