// Stand-in for SynchedEntityData (Minecraft 1.20.1 / Forge 47): an entity's synced values with dirty tracking.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int prochainId;

    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> valeurs = new LinkedHashMap<>();
    private final Set<EntityDataAccessor<?>> sales = new LinkedHashSet<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * One global counter numbers every id here, and the owner class is ignored. Minecraft numbers
     * ids per class, after the superclass's, and rejects ids above 254.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (SynchedEntityData.class) { return new EntityDataAccessor<>(prochainId++, serializer); }
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (valeurs.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        valeurs.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!valeurs.containsKey(key)) throw new IllegalArgumentException("Unknown synced key " + key.id() + " for " + entity);
        return (T) valeurs.get(key);
    }

    /** Stores a changed value, marks it for the next sync and tells the entity. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (Objects.equals(m_135370_(key), value)) return;
        valeurs.put(key, value);
        sales.add(key);
        entity.m_7350_(key);
    }

    public boolean isDirty() { return !sales.isEmpty(); }

    /** The values changed since the last call, each copied through its serializer; clears the marks. */
    public List<Map.Entry<EntityDataAccessor<?>, Object>> packDirty() {
        List<Map.Entry<EntityDataAccessor<?>, Object>> l = copies(sales);
        sales.clear();
        return l;
    }

    /** Every value, copied: what a newly created twin starts from. */
    public List<Map.Entry<EntityDataAccessor<?>, Object>> all() { return copies(valeurs.keySet()); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Map.Entry<EntityDataAccessor<?>, Object>> copies(java.util.Collection<EntityDataAccessor<?>> cles) {
        List<Map.Entry<EntityDataAccessor<?>, Object>> l = new java.util.ArrayList<>();
        for (EntityDataAccessor<?> k : cles) l.add(Map.entry(k, ((EntityDataSerializer) k.serializer()).copy(valeurs.get(k))));
        return l;
    }

    /** Received values: set each one and tell the entity. */
    @SuppressWarnings("unchecked")
    public void assign(List<Map.Entry<EntityDataAccessor<?>, Object>> recues) {
        for (Map.Entry<EntityDataAccessor<?>, Object> e : recues) {
            valeurs.put(e.getKey(), e.getValue());
            entity.m_7350_(e.getKey());
        }
    }
}
