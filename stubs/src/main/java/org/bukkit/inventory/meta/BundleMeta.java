// Stand-in of Paper's BundleMeta: its items go in and out as copies.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class BundleMeta extends ItemMeta {
    private List<ItemStack> items = List.of();

    public List<ItemStack> getItems() {
        return items.stream().map(ItemStack::clone).toList();
    }

    public void setItems(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::clone).toList();
    }
}
