// Stand-in of Paper's Player, told things on the console host's output.
package org.bukkit.entity;

import java.io.PrintStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        out.println(name + ": " + message);
    }

    public void sendActionBar(Component message) {
        // Prints plain text only, dropping the colours Paper would show.
        out.println(name + " [action bar]: " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
