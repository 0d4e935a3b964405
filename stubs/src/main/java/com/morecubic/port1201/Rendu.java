// Replacement for com.morecubic.port1201: drawing an entity in a screen, written from its callers.
package com.morecubic.port1201;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Rendu {
    /** The entity at (x, y) of the screen, scaled, moved by translate and turned by pose, full bright. */
    public static void renderEntityInInventory(GuiGraphics g, float x, float y, float scale, Vector3f translate,
            Quaternionf pose, @Nullable Quaternionf cameraOrientation, LivingEntity entity) {
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x, y, 50);
        ps.m_85841_(scale, scale, -scale);
        ps.m_252880_(translate.x, translate.y, translate.z);
        ps.m_252781_(pose);
        Minecraft.m_91087_().entites.render(entity, 0, 0, 0, 0, 1, ps, g.bufferSource(), 15728880);
        g.flush();
        ps.m_85849_();
    }
}
