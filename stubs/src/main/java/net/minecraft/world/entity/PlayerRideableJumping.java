// Stand-in for PlayerRideableJumping (Minecraft 1.20.1 / Forge 47): the jump bar of a ridden entity.
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    /** Client: the bar was released with this charge (0..100). */
    void m_7888_(int charge);

    boolean m_7132_();

    /** Server: the jump starts with this charge. */
    void m_7199_(int charge);

    void m_8012_();
}
