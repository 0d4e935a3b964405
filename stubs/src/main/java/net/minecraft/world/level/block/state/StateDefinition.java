// Stand-in for StateDefinition (Minecraft 1.20.1 / Forge 47): a block's properties and its first state.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Only the first state is built, where the game builds every combination; a repeated property name
 * here replaces the earlier one instead of throwing.
 */
public class StateDefinition<O, S> {
    private final Map<String, Property<?>> proprietes;
    private final S premier;

    private StateDefinition(Map<String, Property<?>> proprietes, S premier) { this.proprietes = proprietes; this.premier = premier; }

    /** The state with every property at its first value. */
    public S m_61090_() { return premier; }

    @Nullable public Property<?> m_61081_(String name) { return proprietes.get(name); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> proprietes = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) proprietes.put(p.getName(), p);
            return this;
        }

        @SuppressWarnings("unchecked")
        public StateDefinition<O, S> build() {
            Map<Property<?>, Comparable<?>> valeurs = new LinkedHashMap<>();
            for (Property<?> p : proprietes.values()) valeurs.put(p, p.m_6908_().get(0));
            return new StateDefinition<>(proprietes, (S) new BlockState((Block) owner, valeurs));
        }
    }
}
