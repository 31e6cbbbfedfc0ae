// Stand-in of Paper's Inventory: a row of slots holding the stacks themselves.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;

    public Inventory(int size) {
        items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    /** A stack used up reads as an empty slot. */
    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void addItem(ItemStack item) {
        for (int slot = 0; slot < items.length; slot++) {
            if (getItem(slot) == null) {
                items[slot] = item;
                return;
            }
        }
    }
}
