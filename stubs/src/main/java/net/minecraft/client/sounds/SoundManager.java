// Stand-in for the sound manager (Minecraft 1.20.1 / Forge 47): plays nothing, keeps what is playing, ticks tickable sounds.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /** Sounds playing now: a one-shot for the tick it was started, a tickable one until it stops. */
    public final List<SoundInstance> joues = new ArrayList<>();
    /** Every sound started, in order. */
    public final List<SoundInstance> entendus = new ArrayList<>();

    public void m_120367_(SoundInstance son) {
        if (son instanceof TickableSoundInstance t && t.m_7801_()) return;
        // A silent sound starts only if it may start silent.
        if (son.volume() <= 0 && !son.m_7784_()) return;
        joues.add(son);
        entendus.add(son);
    }

    public boolean m_120403_(SoundInstance son) { return joues.contains(son); }

    /** Called once per client tick: tickable sounds tick, stopped and one-shot sounds end. */
    public void tick() {
        // One-shot sounds end after one tick here, where the game keeps them until the audio
        // finishes.
        for (SoundInstance s : List.copyOf(joues)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) joues.remove(s);
            } else if (!s.looping()) joues.remove(s);
        }
    }
}
