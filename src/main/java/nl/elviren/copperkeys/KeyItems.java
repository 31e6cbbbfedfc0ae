/*
 * Turns clocks into keys by writing a marker byte and, for bound keys, a lock's binding UUID
 * string into the item's persistent data; a key with no valid binding is blank. Creating, binding
 * and blanking all go through applyCommon and then set the name and lore for that state. The
 * inventory-wide methods walk every slot with visit, which recurses into bundles and shulker
 * boxes, hands each key found to a callback and writes changed copies back into their containers.
 * syncKey matches a key to the lock store: it blanks keys whose lock is gone and refreshes names
 * that no longer match.
 */
package nl.elviren.copperkeys;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.ShulkerBox;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

final class KeyItems {
    /**
     * Recursion limit for visit and containsBinding; the slot item is depth 0, so contents nested
     * up to 16 levels are examined and deeper ones are skipped.
     */
    private static final int MAX_NESTING_DEPTH = 16;
    /**
     * Not checked inside this class; KeyNameCommand rejects longer names before they reach the
     * lock store.
     */
    static final int MAX_KEY_NAME_LENGTH = 50;
    /**
     * Written into every key; migrateKeyFormat treats a key without exactly this max stack size as
     * old format and reapplies applyCommon.
     */
    private static final int KEY_MAX_STACK_SIZE = 64;
    private final CopperKeysPlugin plugin;
    /**
     * Byte value 1 under this key is what isKey looks for.
     */
    private final NamespacedKey markerKey;
    /**
     * Holds the lock's binding UUID as a string; removing it is what makes a key blank.
     */
    private final NamespacedKey bindingKey;
    /**
     * Uses a fixed namespace rather than one built from the plugin instance, unlike the two data
     * keys above.
     */
    private final NamespacedKey itemModel;

    KeyItems(CopperKeysPlugin plugin) {
        this.plugin = plugin;
        this.markerKey = new NamespacedKey(plugin, "key");
        this.bindingKey = new NamespacedKey(plugin, "binding");
        this.itemModel = new NamespacedKey("copperkeys", "key");
    }

    ItemStack createBlankKey() {
        ItemStack item = new ItemStack(Material.CLOCK);
        makeBlank(item);
        return item;
    }

    ItemStack createBoundKey(LockRecord lock) {
        ItemStack item = new ItemStack(Material.CLOCK);
        bind(item, lock);
        return item;
    }

    /**
     * All three must hold: the material is a clock, meta is present and the marker byte equals 1,
     * so an ordinary clock is never a key.
     */
    boolean isKey(ItemStack item) {
        if (item == null || item.getType() != Material.CLOCK || !item.hasItemMeta()) {
            return false;
        }
        Byte marker = item.getItemMeta().getPersistentDataContainer().get(markerKey, PersistentDataType.BYTE);
        return marker != null && marker == 1;
    }

    /**
     * Returns null for non-keys, for keys without a binding and for a binding string that is not a
     * valid UUID, so a damaged binding is handled like a blank key.
     */
    UUID getBinding(ItemStack item) {
        if (!isKey(item)) {
            return null;
        }
        String raw = item.getItemMeta().getPersistentDataContainer().get(bindingKey, PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    boolean isBlank(ItemStack item) {
        return isKey(item) && getBinding(item) == null;
    }

    void bind(ItemStack item, LockRecord lock) {
        applyBoundAppearance(item, lock);
    }

    /**
     * Item meta changes take effect only once setItemMeta writes them back to the stack, which is
     * why every path here ends with it.
     */
    void applyBoundAppearance(ItemStack item, LockRecord lock) {
        ItemMeta meta = item.getItemMeta();
        applyCommon(meta);
        meta.getPersistentDataContainer().set(bindingKey, PersistentDataType.STRING, lock.bindingId().toString());
        meta.itemName(Component.text(lock.keyName(), NamedTextColor.WHITE));
        // A custom (anvil) name would be shown instead of the item name, so it is cleared to make
        // the lock's key name visible.
        meta.customName(null);
        meta.lore(List.of(Component.text("Unlocks " + lock.displayName(), NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false)));
        item.setItemMeta(meta);
    }

    void makeBlank(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        applyCommon(meta);
        meta.getPersistentDataContainer().remove(bindingKey);
        meta.itemName(Component.text("Blank Key", NamedTextColor.WHITE));
        meta.customName(null);
        meta.lore(null);
        item.setItemMeta(meta);
    }

    /**
     * Shared by creating, binding, blanking and migration, so every key carries the same marker,
     * stack size and model.
     */
    private void applyCommon(ItemMeta meta) {
        meta.getPersistentDataContainer().set(markerKey, PersistentDataType.BYTE, (byte) 1);
        meta.setMaxStackSize(KEY_MAX_STACK_SIZE);
        meta.setItemModel(itemModel);
    }

    /**
     * Returns true if anything changed. Migration runs first. A blank key is touched only to drop
     * a custom name. A bound key whose lock no longer exists is blanked, and one whose name
     * differs gets its full bound appearance back.
     */
    private boolean syncKey(ItemStack key) {
        boolean updated = migrateKeyFormat(key);
        UUID binding = getBinding(key);
        if (binding == null) {
            // Only the name is reset here; lore and binding are left as they are.
            ItemMeta meta = key.getItemMeta();
            if (meta != null && meta.hasCustomName()) {
                meta.customName(null);
                meta.itemName(Component.text("Blank Key", NamedTextColor.WHITE));
                key.setItemMeta(meta);
                return true;
            }
            return updated;
        }
        LockRecord lock = plugin.lockStore().get(binding);
        if (lock == null) {
            makeBlank(key);
            return true;
        }
        // Only the item name and the lack of a custom name are compared; lore is rewritten only
        // when the name check fails.
        if (!matchesBoundAppearance(key, lock)) {
            applyBoundAppearance(key, lock);
            return true;
        }
        return updated;
    }

    private boolean matchesBoundAppearance(ItemStack key, LockRecord lock) {
        ItemMeta meta = key.getItemMeta();
        if (meta == null || meta.hasCustomName()) {
            return false;
        }
        Component itemName = meta.itemName();
        if (itemName == null) {
            return false;
        }
        // Plain-text serialization drops colour and style, so a white "Front Door" name matches a
        // key name of "Front Door".
        String plain = PlainTextComponentSerializer.plainText().serialize(itemName);
        return lock.keyName().equals(plain);
    }

    /**
     * Does not check isKey itself; within this class it only receives items that visit has already
     * found to be keys.
     */
    private boolean migrateKeyFormat(ItemStack key) {
        ItemMeta meta = key.getItemMeta();
        if (meta == null) {
            return false;
        }
        if (meta.hasMaxStackSize() && meta.getMaxStackSize() == KEY_MAX_STACK_SIZE) {
            return false;
        }
        applyCommon(meta);
        key.setItemMeta(meta);
        return true;
    }

    /**
     * Called with a binding after its lock record has changed; if the lock no longer exists
     * nothing is done. Every key with that binding, nested ones included, gets the current name.
     */
    void applyNameInInventory(Inventory inventory, UUID bindingId) {
        LockRecord lock = plugin.lockStore().get(bindingId);
        if (lock == null) {
            return;
        }
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            boolean changed = visit(item, 0, key -> {
                if (bindingId.equals(getBinding(key))) {
                    applyBoundAppearance(key, lock);
                    return true;
                }
                return false;
            });
            if (changed) {
                // The edited stack is written back so the inventory holds the updated item.
                inventory.setItem(slot, item);
            }
        }
    }

    /**
     * Read-only search that stops at the first slot containing the binding at any nesting depth.
     */
    boolean inventoryHasBinding(Inventory inventory, UUID bindingId) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            if (containsBinding(item, 0, bindingId)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsBinding(ItemStack item, int depth, UUID bindingId) {
        if (item == null || item.getType().isAir() || depth > MAX_NESTING_DEPTH) {
            return false;
        }
        // A key is a clock, not a container, so its own binding decides the result and nothing
        // inside it is searched.
        if (isKey(item)) {
            return bindingId.equals(getBinding(item));
        }
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof BundleMeta bundleMeta) {
            for (ItemStack nested : bundleMeta.getItems()) {
                if (containsBinding(nested, depth + 1, bindingId)) {
                    return true;
                }
            }
        } else if (meta instanceof BlockStateMeta blockStateMeta
                && blockStateMeta.getBlockState() instanceof ShulkerBox shulker) {
            Inventory contents = shulker.getInventory();
            for (int slot = 0; slot < contents.getSize(); slot++) {
                if (containsBinding(contents.getItem(slot), depth + 1, bindingId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs syncKey on every key in the inventory and in the containers inside it, and writes back
     * only the slots that changed.
     */
    void normalizeInventory(Inventory inventory) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) {
                continue;
            }
            boolean changed = visit(item, 0, this::syncKey);
            if (changed) {
                inventory.setItem(i, item);
            }
        }
    }

    /**
     * Every visited key is migrated; only keys with this binding are blanked. A slot is written
     * back if either change happened.
     */
    void blankBindingInInventory(Inventory inventory, UUID bindingId) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) {
                continue;
            }
            boolean changed = visit(item, 0, key -> {
                boolean updated = migrateKeyFormat(key);
                if (bindingId.equals(getBinding(key))) {
                    makeBlank(key);
                    return true;
                }
                return updated;
            });
            if (changed) {
                inventory.setItem(i, item);
            }
        }
    }

    /**
     * Changes are made to the given stack itself; the result tells the caller whether it needs to
     * store the item again.
     */
    boolean normalizeItem(ItemStack item) {
        if (item == null) {
            return false;
        }
        return visit(item, 0, this::syncKey);
    }

    /**
     * The visitor sees the item first if it is a key, then its contents. Each nested item is
     * cloned, visited and put back into the container, and the container's meta is written back
     * only when something inside changed.
     */
    private boolean visit(ItemStack item, int depth, KeyVisitor visitor) {
        if (item == null || item.getType().isAir() || depth > MAX_NESTING_DEPTH) {
            return false;
        }

        boolean changed = false;
        if (isKey(item)) {
            // |= keeps a true result once any step has changed something.
            changed |= visitor.visit(item);
        }

        ItemMeta meta = item.getItemMeta();
        if (meta instanceof BundleMeta bundleMeta) {
            List<ItemStack> oldItems = bundleMeta.getItems();
            List<ItemStack> newItems = new ArrayList<>(oldItems.size());
            boolean nestedChanged = false;
            for (ItemStack nested : oldItems) {
                // The visitor edits a clone; the bundle's contents change only through setItems
                // below, and only when a nested visit reported a change.
                ItemStack copy = nested.clone();
                nestedChanged |= visit(copy, depth + 1, visitor);
                newItems.add(copy);
            }
            if (nestedChanged) {
                // setItems changes only the meta object; setItemMeta is needed for the bundle item
                // to keep the new contents.
                bundleMeta.setItems(newItems);
                item.setItemMeta(bundleMeta);
                changed = true;
            }
        } else if (meta instanceof BlockStateMeta blockStateMeta
                && blockStateMeta.getBlockState() instanceof ShulkerBox shulker) {
            Inventory contents = shulker.getInventory();
            boolean nestedChanged = false;
            for (int slot = 0; slot < contents.getSize(); slot++) {
                ItemStack nested = contents.getItem(slot);
                if (nested != null) {
                    ItemStack copy = nested.clone();
                    if (visit(copy, depth + 1, visitor)) {
                        // Only changed slots are replaced; untouched slots keep their original
                        // stacks.
                        contents.setItem(slot, copy);
                        nestedChanged = true;
                    }
                }
            }
            if (nestedChanged) {
                // Slot edits go into the shulker state object; setBlockState stores them in the
                // meta, and setItemMeta stores the meta on the item.
                blockStateMeta.setBlockState(shulker);
                item.setItemMeta(blockStateMeta);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * A callback that edits a key in place and returns whether it changed anything; visit combines
     * these results to decide what to write back.
     */
    @FunctionalInterface
    private interface KeyVisitor {
        boolean visit(ItemStack key);
    }
}
