// Stand-in for a sprite's contents (Minecraft 1.20.1 / Forge 47): its name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation nom;
    public SpriteContents(ResourceLocation nom) { this.nom = nom; }
    public ResourceLocation m_246162_() { return nom; }
}
