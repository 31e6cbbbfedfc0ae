// Stand-in of Paper's PersistentDataType.
package org.bukkit.persistence;

public final class PersistentDataType<C> {
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>();
    public static final PersistentDataType<String> STRING = new PersistentDataType<>();
}
