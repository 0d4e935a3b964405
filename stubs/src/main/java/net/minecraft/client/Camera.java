// Stand-in for the camera (Minecraft 1.20.1 / Forge 47): placed on the camera entity's eyes, pulled back in third person.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float lacet, tangage, roulis;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f regard = new Vector3f(0, 0, 1), haut = new Vector3f(0, 1, 0), gauche = new Vector3f(1, 0, 0);

    /** Places the camera for this frame; in third person, getMaxZoom(4) blocks behind. */
    public void setup(Entity entite, boolean troisieme, boolean devant, float partiel) {
        orienter(Mth.m_14179_(partiel, entite.f_19859_, entite.m_146908_()) + (devant ? 180 : 0),
                (devant ? -1 : 1) * Mth.m_14179_(partiel, entite.f_19860_, entite.m_146909_()), 0);
        // The eye height is added as it is now, without the smoothing between ticks that
        // Minecraft's camera applies to it.
        position = new Vec3(Mth.m_14139_(partiel, entite.f_19854_, entite.m_20185_()),
                Mth.m_14139_(partiel, entite.f_19855_, entite.m_20186_()) + entite.m_20192_(),
                Mth.m_14139_(partiel, entite.f_19856_, entite.m_20189_()));
        if (troisieme) {
            double recul = getMaxZoom(4);
            position = position.m_82520_(-regard.x * recul, -regard.y * recul, -regard.z * recul);
        }
    }

    /** The distance behind the entity in third person (nothing here stops the camera short). */
    private double getMaxZoom(double distance) { return distance; }

    /** Yaw 0 looks south (+z), yaw 90 west; positive pitch looks down. */
    public void orienter(float lacet, float tangage, float roulis) {
        this.lacet = lacet; this.tangage = tangage; this.roulis = roulis;
        rotation.rotationYXZ((float) Math.toRadians(-lacet), (float) Math.toRadians(tangage), (float) Math.toRadians(roulis));
        rotation.transform(regard.set(0, 0, 1));
        rotation.transform(haut.set(0, 1, 0));
        rotation.transform(gauche.set(1, 0, 0));
    }

    public Vec3 position() { return position; }
    public float lacet() { return lacet; }
    public float tangage() { return tangage; }
    public float roulis() { return roulis; }
    public Quaternionf rotation() { return rotation; }
    public Vector3f m_253058_() { return regard; }
    public Vector3f m_253028_() { return haut; }
    public Vector3f m_252775_() { return gauche; }
}
