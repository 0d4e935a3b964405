// Stand-in for an atlas sprite (Minecraft 1.20.1 / Forge 47): here each sprite covers the whole 0..1 UV square.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlas;
    private final SpriteContents contenu;

    public TextureAtlasSprite(ResourceLocation atlas, ResourceLocation nom) {
        this.atlas = atlas;
        this.contenu = new SpriteContents(nom);
    }

    public ResourceLocation m_247685_() { return atlas; }
    public SpriteContents m_245424_() { return contenu; }
    /**
     * Fixed 0..1 bounds; the game's sprite maps into its own atlas region.
     */
    public float m_118409_() { return 0; }
    public float m_118410_() { return 1; }
    public float m_118411_() { return 0; }
    public float m_118412_() { return 1; }
    /** U (or V) at a pixel offset of the 16-pixel sprite. */
    public float m_118367_(double px) { return (float) px / 16f; }
    public float m_118393_(double px) { return (float) px / 16f; }
}
