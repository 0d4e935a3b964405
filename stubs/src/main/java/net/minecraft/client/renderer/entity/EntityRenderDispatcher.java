// Stand-in for the entity render dispatcher (Minecraft 1.20.1 / Forge 47): the renderers built from the providers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public PlayerRenderer joueurs;
    public Camera camera;

    /** Builds each renderer from its provider. */
    public void construire(Map<EntityType<?>, EntityRendererProvider<?>> fournisseurs, EntityRendererProvider.Context contexte) {
        renderers.clear();
        fournisseurs.forEach((type, f) -> renderers.put(type, f.create(contexte)));
        joueurs = new PlayerRenderer(contexte);
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E> getRenderer(E entite) {
        // One player renderer serves all players, where the game picks one by skin model.
        return entite instanceof Player ? (EntityRenderer<? super E>) joueurs : (EntityRenderer<? super E>) renderers.get(entite.m_6095_());
    }

    /** Squared distance from the camera to the entity. */
    public double m_114471_(Entity entite) {
        return camera == null ? 0 : camera.position().m_82557_(entite.m_20182_());
    }

    public Quaternionf m_253208_() { return camera == null ? new Quaternionf() : camera.rotation(); }

    /** Draws the entity with its renderer, if it has one, at (x, y, z) from the pose origin. */
    public <E extends Entity> void render(E entite, double x, double y, double z, float lacet, float partiel,
                                          PoseStack pose, MultiBufferSource tampons, int lumiere) {
        EntityRenderer<? super E> r = getRenderer(entite);
        if (r == null) return;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // No shadow, flames or render offset are added here, as the game's dispatcher does.
        r.m_7392_(entite, lacet, partiel, pose, tampons, lumiere);
        pose.m_85849_();
    }
}
