// Stand-in of the Paper server's console: enables the plug-in, then plays typed verbs.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleHost {
    private final Server server = new Server();
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public ConsoleHost(File root, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Map<String, Object> description = new Yaml().load(ConsoleHost.class.getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        Map<String, Command> commands = new HashMap<>();
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet().forEach(label -> commands.put(label, new Command()));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, new File(root, "plugins/" + name), name, commands);
        // Only onEnable is called here; the real server calls onLoad on each plug-in before
        // enabling it.
        plugin.onEnable();
        out.println("Enabled " + name);
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        ConsoleHost host = new ConsoleHost(new File("."), System.out);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            host.run(in.nextLine());
        }
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    public Player player(String name) {
        return players.get(name);
    }

    /** Plays one line: a verb, or "<player> /<command> [args]", or "console /<command> [args]". */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words.length > 1 && words[1].startsWith("/")) {
                // The console sender here is a lambda that only prints with a "console: " prefix,
                // unlike the real server's ConsoleCommandSender, which also carries permissions.
                CommandSender sender = words[0].equals("console") ? message -> out.println("console: " + message) : player(words[0]);
                String[] parts = line.substring(line.indexOf('/') + 1).split(" ", -1);
                // A label not listed in plugin.yml gives a null command here, so the call fails
                // and the catch below prints it, whereas the real server answers with an
                // unknown-command message.
                plugin.getCommand(parts[0]).execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                return;
            }
            switch (words[0]) {
                case "join" -> server.getPluginManager()
                        .callEvent(new PlayerJoinEvent(players.computeIfAbsent(words[1], name -> new Player(name, out))));
                case "give" -> player(words[1]).getInventory()
                        .addItem(new ItemStack(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "craft" -> craft(player(words[1]).getInventory());
                case "place" -> block(words).setType(Material.valueOf(words[1]));
                case "use", "break" -> {
                    Block block = block(words);
                    Event event = words[0].equals("use")
                            ? new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, block)
                            : new BlockBreakEvent(block, player(words[1]));
                    server.getPluginManager().callEvent(event);
                    if (event instanceof BlockBreakEvent && !event.isCancelled()) {
                        block.setType(Material.AIR);
                    }
                    out.println(words[0] + (event.isCancelled() ? " cancelled" : " went through"));
                }
                case "inv" -> {
                    PlayerInventory inventory = player(words[1]).getInventory();
                    for (int slot = 0; slot < inventory.getSize(); slot++) {
                        ItemStack item = inventory.getItem(slot);
                        if (item != null) {
                            out.println(slot + ": " + item.getAmount() + " " + describe(item));
                        }
                    }
                }
                default -> out.println("Unknown verb: " + words[0]);
            }
        } catch (RuntimeException ex) {
            out.println("Cannot do \"" + line + "\": " + ex);
        }
    }

    private void craft(PlayerInventory inventory) {
        ItemStack held = inventory.getItemInMainHand();
        ItemStack result = server.craftItem(List.of(held.getType()));
        if (result != null) {
            held.setAmount(held.getAmount() - 1);
            inventory.addItem(result);
        }
        out.println(result == null ? "No recipe" : "Crafted " + describe(result));
    }

    private Block block(String[] words) {
        int at = words.length - 3;
        return world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2]));
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String text = meta.itemName() == null ? item.getType().name() : plain(meta.itemName());
        return meta.lore() == null ? text : text + " | " + meta.lore().stream().map(ConsoleHost::plain).toList();
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
