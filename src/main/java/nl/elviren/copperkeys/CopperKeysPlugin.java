/*
 * Locks blocks with copper keys. On a right-click on a locked block, the use is cancelled unless
 * the player carries a matching key; a blank key in hand on an unlocked block instead creates a
 * lock record, covering both halves of a door, and binds one key to it. Breaking a locked block
 * likewise needs the key, and then removes the record and passes the breaker's inventory to
 * blankBindingInInventory. The lock store and key items are made once in onEnable, and the
 * /keyname executor gets this instance, with its package-level getters and renameKeyBinding.
 */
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
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;

/** Starts the plug-in; a blank key locks a block, and only a player carrying its key may use or break it. */
public final class CopperKeysPlugin extends JavaPlugin implements Listener {
    private LockStore lockStore;
    private KeyItems keyItems;

    @Override
    public void onEnable() {
        // The store is created and loaded before the listener is registered, so no handler runs
        // against a store that has not been loaded.
        lockStore = new LockStore(this);
        lockStore.load();
        keyItems = new KeyItems(this);
        getCommand("keyname").setExecutor(new KeyNameCommand(this));
        getServer().getPluginManager().registerEvents(this, this);
        // A shapeless recipe under the plug-in's "blank_key" key: one copper ingot gives one blank
        // key.
        getServer().addRecipe(new ShapelessRecipe(new NamespacedKey(this, "blank_key"), keyItems.createBlankKey())
                .addIngredient(Material.COPPER_INGOT));
    }

    LockStore lockStore() {
        return lockStore;
    }

    KeyItems keyItems() {
        return keyItems;
    }

    /**
     * Writes the new name to the store first, then passes only this player's inventory with the
     * binding id; keys for the same binding held by other players are not redrawn here.
     */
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
        ItemStack held = player.getInventory().getItemInMainHand();
        // Runs on every right-click on a block, locked or not, before any lock check.
        keyItems.normalizeItem(held);
        Block block = event.getClickedBlock();
        BlockKey key = BlockKey.of(block);
        LockRecord lock = lockStore.get(key);
        // A locked block is never locked again: with its key the click goes through untouched,
        // even with a blank key in hand.
        if (lock != null) {
            if (lacksKey(player, lock)) {
                event.setCancelled(true);
            }
            return;
        }
        // An unlocked block clicked without a blank key is used normally.
        if (!keyItems.isBlank(held)) {
            return;
        }
        // Cancelled so the click that locks does not also use the block.
        event.setCancelled(true);
        UUID bindingId = UUID.randomUUID();
        // Draws again while the id is taken, so each lock record gets its own binding id.
        while (lockStore.exists(bindingId)) {
            bindingId = UUID.randomUUID();
        }
        // Kept mutable because a door's second half may be added.
        List<BlockKey> members = new ArrayList<>(List.of(key));
        if (Tag.DOORS.isTagged(block.getType())) {
            // The other half is the same door right above, or else right below.
            Block above = block.getRelative(0, 1, 0);
            // Example: clicking the lower half at y 64 finds the same door at 65 above; clicking
            // the upper half at 65 finds air above, so 64 below is tried, and the next check drops
            // the partner when neither neighbour is the same door type.
            Block other = above.getType() == block.getType() ? above : block.getRelative(0, -1, 0);
            if (other.getType() == block.getType()) {
                members.add(BlockKey.of(other));
            }
        }
        // The display name comes from words(), so an oak door is shown as "Oak Door".
        LockRecord created = LockRecord.create(bindingId, words(block.getType()), members);
        lockStore.add(created);
        // A lone blank key is bound where it lies; from a stack one is taken off and a new bound
        // key goes to a free slot, as the tests see in slot 1 after locking with three blanks.
        if (held.getAmount() == 1) {
            keyItems.bind(held, created);
        } else {
            held.setAmount(held.getAmount() - 1);
            player.getInventory().addItem(keyItems.createBoundKey(created));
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
        if (lacksKey(player, lock)) {
            event.setCancelled(true);
            return;
        }
        // Removes the whole record, so breaking one door half frees the other too, as the tests
        // check.
        lockStore.removeByBlock(block);
        // Only the breaker's inventory is passed; in the tests their matching key then reads as a
        // blank key.
        keyItems.blankBindingInInventory(player.getInventory(), lock.bindingId());
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // In the join test, keys take the store's current name and get their stack size and model
        // back, and a key whose binding is unknown turns blank.
        keyItems.normalizeInventory(event.getPlayer().getInventory());
    }

    /** True, with a red action-bar message, when no key for the lock is anywhere in the inventory. */
    private boolean lacksKey(Player player, LockRecord lock) {
        // In the tests a key counts even inside a bundle inside a shulker box in another slot.
        if (keyItems.inventoryHasBinding(player.getInventory(), lock.bindingId())) {
            return false;
        }
        player.sendActionBar(Component.text("This " + lock.displayName() + " is locked", NamedTextColor.RED));
        return true;
    }

    /** "OAK_DOOR" gives "Oak Door". */
    private static String words(Material type) {
        // Each "_" part becomes a word with its first letter kept and the rest lowercased, each
        // after a space: OAK_DOOR builds " Oak Door", and substring(1) drops the leading space.
        String text = "";
        for (String word : type.name().split("_")) {
            text += " " + word.charAt(0) + word.substring(1).toLowerCase(Locale.ROOT);
        }
        return text.substring(1);
    }
}
