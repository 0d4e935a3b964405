// Stand-in for a one-shot sound (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent son, SoundSource source, float volume, float hauteur, RandomSource hasard, double x, double y, double z) {
        super(son, source, hasard);
        f_119573_ = volume; f_119574_ = hauteur;
        f_119575_ = x; f_119576_ = y; f_119577_ = z;
    }

    /** A UI sound: not placed in the world. */
    public static SimpleSoundInstance m_263171_(SoundEvent son, float hauteur) {
        SimpleSoundInstance s = new SimpleSoundInstance(son, SoundSource.MASTER, 0.25f, hauteur, SoundInstance.m_235150_(), 0, 0, 0);
        s.f_119580_ = SoundInstance.Attenuation.NONE;
        s.f_119582_ = true;
        return s;
    }
}
