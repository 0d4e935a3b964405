// Stand-in for SoundType (Minecraft 1.20.1 / Forge 47): vanilla block sound sets, named by their field.
package net.minecraft.world.level.block;

/**
 * Each set here carries no sounds, volume or pitch, whereas the real sound types hold their sound
 * events with a volume and pitch.
 */
public class SoundType {
    public static final SoundType f_56743_ = new SoundType();
    public static final SoundType f_56744_ = new SoundType();
    public static final SoundType f_56740_ = new SoundType();
    public static final SoundType f_56739_ = new SoundType();
    public static final SoundType f_56746_ = new SoundType();
    public static final SoundType f_56747_ = new SoundType();
    public static final SoundType f_154672_ = new SoundType();
    public static final SoundType f_222469_ = new SoundType();
    public static final SoundType f_154669_ = new SoundType();
    public static final SoundType f_154668_ = new SoundType();
    public static final SoundType f_154681_ = new SoundType();
    public static final SoundType f_56716_ = new SoundType();
    public static final SoundType f_56717_ = new SoundType();
    public static final SoundType f_56710_ = new SoundType();
    public static final SoundType f_56752_ = new SoundType();
    public static final SoundType f_56758_ = new SoundType();
    public static final SoundType f_56759_ = new SoundType();
    public static final SoundType f_271168_ = new SoundType();
    public static final SoundType f_276658_ = new SoundType();
    public static final SoundType f_222471_ = new SoundType();
    public static final SoundType f_222468_ = new SoundType();
}
