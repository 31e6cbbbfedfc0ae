package nl.elviren.copperkeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the plug-in and guards locked blocks: a blank key locks a block, and only a player
 * carrying a key bound to that lock may use or break it.
 */
public final class CopperKeysPlugin extends JavaPlugin implements Listener {
    private LockStore lockStore;
    private KeyItems keyItems;

    @Override
    public void onEnable() {
        lockStore = new LockStore(this);
        lockStore.load();
        keyItems = new KeyItems(this);
        getCommand("keyname").setExecutor(new KeyNameCommand(this));
        getServer().getPluginManager().registerEvents(this, this);
        getServer().addRecipe(new ShapelessRecipe(new NamespacedKey(this, "blank_key"), keyItems.createBlankKey())
                .addIngredient(Material.COPPER_INGOT));
    }

    LockStore lockStore() {
        return lockStore;
    }

    KeyItems keyItems() {
        return keyItems;
    }

    void renameKeyBinding(UUID bindingId, String name, Player player) {
        lockStore.setKeyName(bindingId, name);
        keyItems.applyNameInInventory(player.getInventory(), bindingId);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Player player = event.getPlayer();
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItemInMainHand();
        keyItems.normalizeItem(held);
        Block block = event.getClickedBlock();
        LockRecord lock = lockStore.get(BlockKey.of(block));
        if (lock != null) {
            if (!keyItems.inventoryHasBinding(inventory, lock.bindingId())) {
                event.setCancelled(true);
                player.sendActionBar(Component.text("This " + lock.displayName() + " is locked", NamedTextColor.RED));
            }
            return;
        }
        if (!keyItems.isBlank(held)) {
            return;
        }
        event.setCancelled(true);
        UUID bindingId = UUID.randomUUID();
        while (lockStore.exists(bindingId)) {
            bindingId = UUID.randomUUID();
        }
        List<BlockKey> members = new ArrayList<>(List.of(BlockKey.of(block)));
        if (Tag.DOORS.isTagged(block.getType())) {
            // The other half is the same door right above, or else right below.
            Block other = block.getRelative(0, 1, 0).getType() == block.getType() ? block.getRelative(0, 1, 0) : block.getRelative(0, -1, 0);
            if (other.getType() == block.getType()) {
                members.add(BlockKey.of(other));
            }
        }
        LockRecord created = LockRecord.create(bindingId, words(block.getType()), members);
        lockStore.add(created);
        if (held.getAmount() == 1) {
            keyItems.bind(held, created);
        } else {
            held.setAmount(held.getAmount() - 1);
            inventory.addItem(keyItems.createBoundKey(created));
        }
        player.sendActionBar(Component.text("Locked this " + created.displayName(), NamedTextColor.GOLD));
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        BlockKey block = BlockKey.of(event.getBlock());
        LockRecord lock = lockStore.get(block);
        if (lock == null) {
            return;
        }
        Player player = event.getPlayer();
        if (!keyItems.inventoryHasBinding(player.getInventory(), lock.bindingId())) {
            event.setCancelled(true);
            player.sendActionBar(Component.text("This " + lock.displayName() + " is locked", NamedTextColor.RED));
            return;
        }
        lockStore.removeByBlock(block);
        keyItems.blankBindingInInventory(player.getInventory(), lock.bindingId());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        keyItems.normalizeInventory(event.getPlayer().getInventory());
    }

    /** "OAK_DOOR" gives "Oak Door". */
    private static String words(Material type) {
        StringBuilder text = new StringBuilder();
        for (String word : type.name().toLowerCase(Locale.ROOT).split("_")) {
            text.append(text.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return text.toString();
    }
}
