// Stand-in of Paper's JavaPlugin: the console host sets it up in place of the plug-in loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;
    private String name;
    private Map<String, Command> commands;

    public final void init(Server server, File dataFolder, String name, Map<String, Command> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.name = name;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public String getName() {
        return name;
    }

    /**
     * A plain JDK logger by name, unlike Bukkit's PluginLogger, which prefixes messages with the
     * plug-in name.
     */
    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }
}
