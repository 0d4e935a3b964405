// Stand-in for DataSlot (Minecraft 1.20.1 / Forge 47): an int a menu keeps in sync.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int m_6501_();

    public abstract void m_6422_(int value);

    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int v;

            @Override public int m_6501_() { return v; }
            @Override public void m_6422_(int value) { v = value; }
        };
    }
}
