// Stand-in of Paper's Tag: DOORS alone.
package org.bukkit;

public interface Tag<T> {
    Tag<Material> DOORS = type -> type.name().endsWith("_DOOR");

    boolean isTagged(T item);
}
