// Stand-in for an entity renderer (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font police;

    protected EntityRenderer(EntityRendererProvider.Context contexte) {
        f_114476_ = contexte.dispatcher();
        police = contexte.police();
    }

    public abstract ResourceLocation m_5478_(T entite);

    /** Draws the entity; the base draws nothing (no name tags here). */
    public void m_7392_(T entite, float lacet, float partiel, PoseStack pose, MultiBufferSource tampons, int lumiere) {}

    public Font m_114481_() { return police; }
}
