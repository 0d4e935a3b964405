// Stand-in for the game renderer (Minecraft 1.20.1 / Forge 47): one frame = camera, viewport events, the level, the screen.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private final Minecraft jeu;
    private final Camera camera = new Camera();
    /** The field of view of the last frame, after ViewportEvent.ComputeFov. */
    public double fov;
    /** What the last frame drew. */
    public MultiBufferSource.BufferSource tampons = new MultiBufferSource.BufferSource();
    public GuiGraphics gui;

    public GameRenderer(Minecraft jeu) { this.jeu = jeu; }

    public Camera m_109153_() { return camera; }

    /** The shader for textured GUI quads (none here). */
    public static Object m_172817_() { return null; }

    public void render(float partiel) {
        tampons = new MultiBufferSource.BufferSource();
        jeu.m_91304_().demandes.clear();
        Entity vue = jeu.m_91288_();
        if (jeu.f_91073_ != null && vue != null) {
            CameraType type = jeu.f_91066_.m_92176_();
            camera.setup(vue, !type.m_90612_(), type == CameraType.THIRD_PERSON_FRONT, partiel);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partiel, camera.lacet(), camera.tangage(), 0f);
            MinecraftForge.EVENT_BUS.post(angles);
            camera.orienter(angles.getYaw(), angles.getPitch(), angles.getRoll());
            ViewportEvent.ComputeFov champ = new ViewportEvent.ComputeFov(partiel, jeu.f_91066_.m_231837_().m_231551_(), true);
            MinecraftForge.EVENT_BUS.post(champ);
            fov = champ.getFOV();
            jeu.levelRenderer.renderLevel(camera, partiel, tampons);
        }
        // Only the open screen is drawn over the level; the game also draws the HUD and the held
        // hand.
        gui = new GuiGraphics(jeu, tampons);
        if (jeu.f_91080_ != null) jeu.f_91080_.m_88315_(gui, jeu.sourisX, jeu.sourisY, partiel);
    }
}
