// Stand-in for render types (Minecraft 1.20.1 / Forge 47): one instance per name, drawing nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    public RenderType(String nom, VertexFormat format, VertexFormat.Mode mode, int taille, boolean miettes,
                      boolean tri, Runnable debut, Runnable fin) {
        // Format, mode, size and flags are ignored.
        super(nom, debut, fin);
    }

    private static RenderType type(String nom) {
        return TYPES.computeIfAbsent(nom, n -> new RenderType(n, null, VertexFormat.Mode.QUADS, 0, false, false, () -> {}, () -> {}) {});
    }

    public static RenderType m_110463_() { return type("m_110463_"); }
    public static RenderType m_110473_(ResourceLocation texture) { return type("m_110473_[" + texture + "]"); }
    public static RenderType m_110488_(ResourceLocation texture) { return type("m_110488_[" + texture + "]"); }
    public static RenderType m_234338_(ResourceLocation texture) { return type("m_234338_[" + texture + "]"); }
    public static RenderType m_269058_() { return type("m_269058_"); }
    public static RenderType m_285811_() { return type("m_285811_"); }

    protected static RenderType m_173215_(String nom, VertexFormat format, VertexFormat.Mode mode, int taille,
                                          boolean miettes, boolean tri, CompositeState etat) {
        // Named from the name and the shard list, so equal shards give the same instance; the
        // game's create builds a new type on each call.
        return type(nom + etat.shards);
    }

    public static final class CompositeState {
        final java.util.List<RenderStateShard> shards;
        private CompositeState(java.util.List<RenderStateShard> shards) { this.shards = shards; }

        public static Builder m_110628_() { return new Builder(); }

        public static final class Builder {
            private final java.util.List<RenderStateShard> shards = new java.util.ArrayList<>();
            public Builder m_110671_(RenderStateShard s) { shards.add(s); return this; }
            public Builder m_173292_(RenderStateShard s) { shards.add(s); return this; }
            public Builder m_173290_(RenderStateShard s) { shards.add(s); return this; }
            /**
             * The outline flag is ignored.
             */
            public CompositeState m_110691_(boolean contour) { return new CompositeState(java.util.List.copyOf(shards)); }
        }
    }
}
