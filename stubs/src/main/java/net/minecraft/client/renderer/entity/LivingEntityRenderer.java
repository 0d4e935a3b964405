// Stand-in for a living entity renderer (Minecraft 1.20.1 / Forge 47): RenderLivingEvent around the model pose.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M modele;
    private final float echelle;

    protected LivingEntityRenderer(EntityRendererProvider.Context contexte, M modele, float echelle) {
        super(contexte);
        this.modele = modele;
        this.echelle = echelle;
    }

    public M m_7200_() { return modele; }

    @Override
    public void m_7392_(T entite, float lacet, float partiel, PoseStack pose, MultiBufferSource tampons, int lumiere) {
        // The Pre event's cancellation is ignored here, while Forge skips the whole render when it
        // is cancelled.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entite, this, partiel, pose, tampons, lumiere));
        pose.m_85836_();
        // Model space: turned by the body yaw, upside down, scaled, feet on the ground.
        float corps = Mth.m_14189_(partiel, entite.f_20884_, entite.f_20883_);
        float tete = Mth.m_14189_(partiel, entite.f_20886_, entite.f_20885_);
        pose.m_252781_(Axis.f_252436_.m_252977_(180f - corps));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_85841_(echelle, echelle, echelle);
        pose.m_252880_(0f, -1.501f, 0f);
        // Limb swing and its amount are fixed at 0, where the game passes the walk animation's
        // position and speed; the model is posed but never drawn, and no render layers run.
        modele.m_6973_(entite, 0f, 0f, entite.f_19797_ + partiel, Mth.m_14177_(tete - corps), Mth.m_14179_(partiel, entite.f_19860_, entite.m_146909_()));
        pose.m_85849_();
        super.m_7392_(entite, lacet, partiel, pose, tampons, lumiere);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entite, this, partiel, pose, tampons, lumiere));
    }
}
