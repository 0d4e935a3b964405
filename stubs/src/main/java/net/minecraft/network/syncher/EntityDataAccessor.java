// Stand-in for EntityDataAccessor (Minecraft 1.20.1 / Forge 47).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
