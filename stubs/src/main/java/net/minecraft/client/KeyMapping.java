// Stand-in for a key binding (Minecraft 1.20.1 / Forge 47): pressed or not.
package net.minecraft.client;

public class KeyMapping {
    private boolean enfonce;
    public void m_7249_(boolean enfonce) { this.enfonce = enfonce; }
    public boolean isDown() { return enfonce; }
}
