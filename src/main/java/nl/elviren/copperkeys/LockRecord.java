/*
 * Immutable description of a lock: its binding UUID, display name, key name and member blocks.
 * Members are copied into an unmodifiable list, and a null or blank key name becomes "Key".
 * withKeyName returns a new record.
 */
package nl.elviren.copperkeys;

import java.util.List;
import java.util.UUID;

record LockRecord(UUID bindingId, String displayName, String keyName, List<BlockKey> members) {
    LockRecord {
        members = List.copyOf(members);
        if (keyName == null || keyName.isBlank()) {
            keyName = "Key";
        }
    }

    static LockRecord create(UUID bindingId, String displayName, List<BlockKey> members) {
        return new LockRecord(bindingId, displayName, "Key", members);
    }

    LockRecord withKeyName(String newKeyName) {
        return new LockRecord(bindingId, displayName, newKeyName, members);
    }
}
