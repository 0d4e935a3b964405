// Stand-in for Attribute (Minecraft 1.20.1 / Forge 47): a named value with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    public final String name;
    public final double defaut;

    public Attribute(String name, double defaut) { this.name = name; this.defaut = defaut; }

    @Override public String toString() { return name; }
}
