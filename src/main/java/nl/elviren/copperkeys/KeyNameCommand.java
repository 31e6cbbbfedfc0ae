/*
 * Handles /keyname. The command checks that the sender is a player, joins the arguments into a
 * trimmed name and limits its length to MAX_KEY_NAME_LENGTH. The main-hand item must be a key
 * bound to an existing lock, and the rename itself is passed to the plugin. Every outcome is
 * reported on the action bar and returns true, so Bukkit never prints the command's usage text.
 */
package nl.elviren.copperkeys;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

final class KeyNameCommand implements CommandExecutor {
    private final CopperKeysPlugin plugin;

    KeyNameCommand(CopperKeysPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A console sender has no held item to rename.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can rename keys.");
            return true;
        }
        if (args.length == 0) {
            player.sendActionBar(Component.text("Usage: /keyname <name>", NamedTextColor.RED));
            return true;
        }
        // Arguments are joined with single spaces, so "/keyname Front Door" gives "Front Door";
        // spacing between words in the command is not kept.
        String name = String.join(" ", args).trim();
        if (name.isEmpty()) {
            player.sendActionBar(Component.text("Usage: /keyname <name>", NamedTextColor.RED));
            return true;
        }
        // Length is counted in Java chars, so a name of 51 characters is rejected with the 50
        // limit.
        if (name.length() > KeyItems.MAX_KEY_NAME_LENGTH) {
            player.sendActionBar(Component.text("Name must be at most " + KeyItems.MAX_KEY_NAME_LENGTH + " characters", NamedTextColor.RED));
            return true;
        }
        ItemStack held = player.getInventory().getItemInMainHand();
        if (!plugin.keyItems().isKey(held)) {
            player.sendActionBar(Component.text("Hold a bound key to rename it", NamedTextColor.RED));
            return true;
        }
        // Also catches keys whose binding string is not a valid UUID, since isBlank counts those
        // as blank.
        if (plugin.keyItems().isBlank(held)) {
            player.sendActionBar(Component.text("Blank keys cannot be renamed", NamedTextColor.RED));
            return true;
        }
        UUID bindingId = plugin.keyItems().getBinding(held);
        // The second check covers keys still bound to a lock that has since been removed from the
        // store.
        if (bindingId == null || plugin.lockStore().get(bindingId) == null) {
            player.sendActionBar(Component.text("That key is not linked to a lock", NamedTextColor.RED));
            return true;
        }
        plugin.renameKeyBinding(bindingId, name, player);
        player.sendActionBar(Component.text("Key renamed to " + name, NamedTextColor.GOLD));
        return true;
    }
}
