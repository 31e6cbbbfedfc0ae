// Stand-in of Paper's PersistentDataContainer.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <C> C get(NamespacedKey key, PersistentDataType<C> type) {
        return (C) values.get(key);
    }

    /**
     * Type is ignored and null is stored; Paper converts through the type and rejects null.
     */
    public <C> void set(NamespacedKey key, PersistentDataType<C> type, C value) {
        values.put(key, value);
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
