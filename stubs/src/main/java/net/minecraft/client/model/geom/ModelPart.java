// Stand-in for a model part (Minecraft 1.20.1 / Forge 47): its pose and visibility.
package net.minecraft.client.model.geom;

/**
 * Holds no cubes or children, unlike the game's part.
 */
public final class ModelPart {
    public float x, y, z;
    public float f_104203_, f_104204_, f_104205_;
    public boolean f_104207_ = true;

    public ModelPart(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    /** Copies the other part's pose (pivot and rotations). */
    public void m_104315_(ModelPart autre) {
        x = autre.x; y = autre.y; z = autre.z;
        f_104203_ = autre.f_104203_; f_104204_ = autre.f_104204_; f_104205_ = autre.f_104205_;
    }
}
