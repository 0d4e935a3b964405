// Stand-in for a sound instance's state (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent son;
    protected float f_119573_ = 1f, f_119574_ = 1f;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    /**
     * Source and random are ignored here, while the game keeps both.
     */
    protected AbstractSoundInstance(SoundEvent son, SoundSource source, RandomSource hasard) {
        this.son = son;
    }

    @Override public SoundEvent son() { return son; }
    @Override public float volume() { return f_119573_; }
    @Override public float pitch() { return f_119574_; }
    @Override public boolean looping() { return f_119578_; }
    public boolean relative() { return f_119582_; }
    public SoundInstance.Attenuation attenuation() { return f_119580_; }
}
