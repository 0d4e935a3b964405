// Stand-in for the game options (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client;

public class Options {
    /** GUI hidden. */
    public boolean f_92062_;
    /** Pause when the window loses focus. */
    public boolean f_92126_ = true;
    /** Walk forward. */
    public final KeyMapping f_92085_ = new KeyMapping();
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> effetsDeChamp = new OptionInstance<>(1.0);
    private CameraType camera = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> m_231837_() { return fov; }
    public OptionInstance<Double> m_231925_() { return effetsDeChamp; }
    public CameraType m_92176_() { return camera; }
    public void m_92157_(CameraType type) { camera = type; }
}
