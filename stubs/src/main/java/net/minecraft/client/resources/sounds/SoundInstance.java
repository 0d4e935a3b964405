// Stand-in for a sound instance (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    SoundEvent son();
    float volume();
    float pitch();
    boolean looping();

    /** May start at volume 0. */
    default boolean m_7784_() { return false; }

    enum Attenuation { NONE, LINEAR }
}
