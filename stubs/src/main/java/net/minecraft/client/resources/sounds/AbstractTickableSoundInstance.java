// Stand-in for a sound updated every tick until it stops itself (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean arrete;

    protected AbstractTickableSoundInstance(SoundEvent son, SoundSource source, RandomSource hasard) { super(son, source, hasard); }

    @Override public boolean m_7801_() { return arrete; }
    protected final void m_119609_() { arrete = true; f_119578_ = false; }
}
