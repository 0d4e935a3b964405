// Stand-in for Holder (Minecraft 1.20.1 / Forge 47): a value handed out by reference.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    static <T> Holder<T> direct(T value) { return () -> value; }
}
