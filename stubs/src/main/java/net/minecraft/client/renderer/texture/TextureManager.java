// Stand-in for the texture manager (Minecraft 1.20.1 / Forge 47): keeps the textures registered in memory.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation nom, AbstractTexture texture) {
        AbstractTexture avant = textures.put(nom, texture);
        if (avant != null && avant != texture) avant.close();
    }

    public void m_118513_(ResourceLocation nom) {
        AbstractTexture t = textures.remove(nom);
        if (t != null) t.close();
    }
}
