// Stand-in for an atlas sprite (Minecraft 1.20.1 / Forge 47): here each sprite covers the whole 0..1 UV square.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final SpriteContents contenu;
    private final float u0 = 0, u1 = 1, v0 = 0, v1 = 1;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation nom) {
        this.atlas = atlas;
        this.contenu = new SpriteContents(nom);
    }

    public ResourceLocation m_247685_() { return atlas; }
    public SpriteContents m_245424_() { return contenu; }
    public float m_118409_() { return u0; }
    public float m_118410_() { return u1; }
    public float m_118411_() { return v0; }
    public float m_118412_() { return v1; }
    /** U at a pixel offset of the 16-pixel sprite. */
    public float m_118367_(double px) { return u0 + (u1 - u0) * (float) px / 16f; }
    public float m_118393_(double px) { return v0 + (v1 - v0) * (float) px / 16f; }
}
