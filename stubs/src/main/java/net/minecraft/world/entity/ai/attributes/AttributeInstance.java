// Stand-in for AttributeInstance (Minecraft 1.20.1 / Forge 47): a base value (no modifiers here).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) { this.base = base; }

    public void m_22100_(double v) { base = v; }
    /**
     * Base returned as is; the real value also goes through the attribute's range clamp.
     */
    public double getValue() { return base; }
}
