// Stand-in for AttributeSupplier (Minecraft 1.20.1 / Forge 47): the attributes of an entity type and their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    public final Map<Attribute, Double> valeurs;

    private AttributeSupplier(Map<Attribute, Double> valeurs) { this.valeurs = Map.copyOf(valeurs); }

    /** Fresh instances for one entity. */
    public Map<Attribute, AttributeInstance> instances() {
        Map<Attribute, AttributeInstance> m = new HashMap<>();
        valeurs.forEach((a, v) -> m.put(a, new AttributeInstance(v)));
        return m;
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> valeurs = new LinkedHashMap<>();

        public Builder add(Attribute a) { return m_22268_(a, a.defaut); }
        public Builder m_22268_(Attribute a, double v) { valeurs.put(a, v); return this; }
        /**
         * The builder stays usable afterwards; the real one freezes and refuses later adds.
         */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(valeurs); }
    }
}
