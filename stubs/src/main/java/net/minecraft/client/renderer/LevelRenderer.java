// Stand-in for the level renderer (Minecraft 1.20.1 / Forge 47): each frame, every entity and block entity through its renderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    private final Minecraft jeu;

    public LevelRenderer(Minecraft jeu) { this.jeu = jeu; }

    /** Packed light at a position: full light here (no light engine). */
    public static int m_109541_(Level niveau, BlockPos pos) { return LightTexture.m_109885_(15, 15); }

    public void renderLevel(Camera camera, float partiel, MultiBufferSource tampons) {
        Vec3 oeil = camera.position();
        PoseStack pose = new PoseStack();
        jeu.entites.camera = camera;
        boolean premiere = jeu.f_91066_.m_92176_().m_90612_();
        // Every entity is drawn, with no frustum culling as in the game's renderer.
        for (Entity e : jeu.f_91073_.m_104735_()) {
            // The camera entity is not seen in first person.
            if (premiere && e == jeu.m_91288_()) continue;
            double x = Mth.m_14139_(partiel, e.f_19854_, e.m_20185_()) - oeil.f_82479_;
            double y = Mth.m_14139_(partiel, e.f_19855_, e.m_20186_()) - oeil.f_82480_;
            double z = Mth.m_14139_(partiel, e.f_19856_, e.m_20189_()) - oeil.f_82481_;
            jeu.entites.render(e, x, y, z, Mth.m_14179_(partiel, e.f_19859_, e.m_146908_()), partiel, pose,
                    tampons, m_109541_(jeu.f_91073_, e.m_20183_()));
        }
        // No terrain is drawn; the game's renderer also draws chunks, sky and particles.
        for (BlockEntity be : jeu.f_91073_.blockEntities()) dessiner(be, oeil, partiel, pose, tampons);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void dessiner(T be, Vec3 oeil, float partiel, PoseStack pose, MultiBufferSource tampons) {
        BlockEntityRenderer<T> r = (BlockEntityRenderer<T>) jeu.rendusDeBlocs.get(be.getType());
        if (r == null) return;
        BlockPos p = be.m_58899_();
        double d = Math.sqrt(oeil.m_82531_(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5));
        if (d > r.m_142163_()) return;
        pose.m_85836_();
        pose.m_85837_(p.m_123341_() - oeil.f_82479_, p.m_123342_() - oeil.f_82480_, p.m_123343_() - oeil.f_82481_);
        r.m_6922_(be, partiel, pose, tampons, m_109541_(jeu.f_91073_, p), net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
