// Stand-in for Component (Minecraft 1.20.1 / Forge 47): literal or translatable text.
package net.minecraft.network.chat;

public interface Component {
    /** The text, translated with the loaded language. */
    String getString();

    /** A copy that can be styled. */
    default MutableComponent m_6881_() { return this instanceof MutableComponent m ? new MutableComponent(m.text, m.args).m_130940_(m.style) : m_237113_(getString()); }

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args); }
}
