// Stand-in for a baked quad (Minecraft 1.20.1 / Forge 47): 4 vertices of 8 ints (x, y, z, colour, u, v, light, normal).
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] sommets;
    private final int teinte;
    private final Direction face;
    private final TextureAtlasSprite sprite;
    private final boolean ombre;

    public BakedQuad(int[] sommets, int teinte, Direction face, TextureAtlasSprite sprite, boolean ombre) {
        this.sommets = sommets; this.teinte = teinte; this.face = face; this.sprite = sprite; this.ombre = ombre;
    }

    public int[] m_111303_() { return sommets; }
    public int m_111305_() { return teinte; }
    public Direction m_111306_() { return face; }
    public TextureAtlasSprite m_173410_() { return sprite; }
    public boolean m_111307_() { return ombre; }
}
