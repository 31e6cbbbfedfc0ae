// Stand-in of Paper's ShulkerBox: a state of 27 slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShulkerBox implements BlockState {
    private final Inventory inventory = new Inventory(27);

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Not in Paper's ShulkerBox; each stack is cloned.
     */
    public ShulkerBox copy() {
        ShulkerBox copy = new ShulkerBox();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            copy.inventory.setItem(slot, item == null ? null : item.clone());
        }
        return copy;
    }
}
