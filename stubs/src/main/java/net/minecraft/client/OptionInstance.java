// Stand-in for an option value (Minecraft 1.20.1 / Forge 47).
package net.minecraft.client;

public final class OptionInstance<T> {
    private T valeur;
    public OptionInstance(T valeur) { this.valeur = valeur; }
    public T m_231551_() { return valeur; }
    public void m_231514_(T valeur) { this.valeur = valeur; }
}
