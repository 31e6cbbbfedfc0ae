// Stand-in of Paper's ItemMeta.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private PersistentDataContainer data = new PersistentDataContainer();
    private Integer maxStackSize;
    private NamespacedKey itemModel;
    private Component itemName;
    private Component customName;
    private List<Component> lore;

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public boolean hasMaxStackSize() {
        return maxStackSize != null;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(Integer max) {
        maxStackSize = max;
    }

    public NamespacedKey getItemModel() {
        return itemModel;
    }

    public void setItemModel(NamespacedKey model) {
        itemModel = model;
    }

    public Component itemName() {
        return itemName;
    }

    public void itemName(Component name) {
        itemName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void customName(Component name) {
        customName = name;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = lore;
    }

    @Override
    public ItemMeta clone() {
        try {
            // Only the data container is copied; the lore list is shared between copies, unlike
            // Paper's fully separate clone.
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }
}
