// Stand-in of Paper's CommandSender.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
