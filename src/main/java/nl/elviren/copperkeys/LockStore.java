/*
 * Indexes lock records in memory by binding UUID and by each member block, and stores them in
 * locks.yml in the plugin data folder. load rebuilds both maps from the file. add, remove and
 * setKeyName update both maps and then rewrite the whole file at once. Both maps share the same
 * record instances, and the removal and replacement steps rely on this so that they never touch a
 * block now owned by another lock.
 */
package nl.elviren.copperkeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

final class LockStore {
    private final JavaPlugin plugin;
    private final File file;
    /**
     * One entry per member block; when a later record lists the same block, it takes over that
     * mapping.
     */
    private final Map<BlockKey, LockRecord> byBlock = new HashMap<>();
    /**
     * The primary index; save writes only the records in this map.
     */
    private final Map<UUID, LockRecord> byBinding = new HashMap<>();

    LockStore(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "locks.yml");
    }

    /**
     * Clearing first means a reload leaves no stale entries; a missing file or missing "locks"
     * section gives an empty store.
     */
    void load() {
        byBlock.clear();
        byBinding.clear();
        if (!file.isFile()) {
            return;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = yaml.getConfigurationSection("locks");
        if (root == null) {
            return;
        }
        for (String idText : root.getKeys(false)) {
            // Any runtime failure, such as an invalid UUID or a member string that fails to
            // decode, skips only that entry and logs a warning.
            try {
                UUID id = UUID.fromString(idText);
                ConfigurationSection section = root.getConfigurationSection(idText);
                if (section == null) {
                    continue;
                }
                String displayName = section.getString("display-name", "Block");
                String keyName = section.getString("key-name", "Key");
                List<BlockKey> members = new ArrayList<>();
                for (String encoded : section.getStringList("members")) {
                    members.add(BlockKey.decode(encoded));
                }
                // Locks without members are never loaded, so the next save drops them from the
                // file.
                if (members.isEmpty()) {
                    continue;
                }
                LockRecord record = new LockRecord(id, displayName, keyName, members);
                byBinding.put(id, record);
                for (BlockKey member : members) {
                    byBlock.put(member, record);
                }
            } catch (RuntimeException ex) {
                plugin.getLogger().log(Level.WARNING, "Ignoring invalid lock entry " + idText, ex);
            }
        }
    }

    LockRecord get(BlockKey block) {
        return byBlock.get(block);
    }

    LockRecord get(UUID bindingId) {
        return byBinding.get(bindingId);
    }

    boolean exists(UUID bindingId) {
        return byBinding.containsKey(bindingId);
    }

    /**
     * Each member block is mapped to this record, replacing any mapping another lock had for that
     * block.
     */
    void add(LockRecord record) {
        byBinding.put(record.bindingId(), record);
        for (BlockKey member : record.members()) {
            byBlock.put(member, record);
        }
        save();
    }

    /**
     * Removes the whole lock that owns the block, not just that block, and returns it, or null if
     * the block is not locked.
     */
    LockRecord removeByBlock(BlockKey block) {
        LockRecord record = byBlock.get(block);
        if (record != null) {
            remove(record.bindingId());
        }
        return record;
    }

    LockRecord remove(UUID bindingId) {
        LockRecord record = byBinding.remove(bindingId);
        if (record == null) {
            return null;
        }
        for (BlockKey member : record.members()) {
            // The two-argument remove deletes only entries that still point to this record, so
            // blocks taken over by another lock keep their mapping.
            byBlock.remove(member, record);
        }
        save();
        return record;
    }

    /**
     * Returns null for an unknown binding; a blank name is stored as "Key" through the record
     * constructor.
     */
    LockRecord setKeyName(UUID bindingId, String keyName) {
        LockRecord current = byBinding.get(bindingId);
        if (current == null) {
            return null;
        }
        LockRecord updated = current.withKeyName(keyName);
        byBinding.put(bindingId, updated);
        // Records are immutable, so both maps must get the new one, or lookups by block would
        // still return the old key name. A block taken over by another lock keeps it.
        for (BlockKey member : updated.members()) {
            byBlock.replace(member, current, updated);
        }
        save();
        return updated;
    }

    /**
     * The file is rebuilt from byBinding on every change. If the data folder cannot be created, or
     * writing fails, the error is logged and the in-memory state is kept without throwing.
     */
    private void save() {
        if (!plugin.getDataFolder().isDirectory() && !plugin.getDataFolder().mkdirs()) {
            plugin.getLogger().warning("Could not create plugin data directory; locks are only in memory.");
            return;
        }
        YamlConfiguration yaml = new YamlConfiguration();
        for (LockRecord record : byBinding.values()) {
            // Produces paths such as locks.<uuid>.key-name, the same layout that load reads.
            String base = "locks." + record.bindingId();
            yaml.set(base + ".display-name", record.displayName());
            yaml.set(base + ".key-name", record.keyName());
            yaml.set(base + ".members", record.members().stream().map(BlockKey::encode).toList());
        }
        try {
            yaml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Could not save locks.yml", ex);
        }
    }
}
