// Stand-in for EntityDataSerializer (Minecraft 1.20.1 / Forge 47): how a synced value is copied to the other side.
package net.minecraft.network.syncher;

@FunctionalInterface
public interface EntityDataSerializer<T> {
    T copy(T value);
}
