// Stand-in for a sound updated every tick (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();
    void m_7788_();
}
