package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a command that a plugin declares in its plugin.yml. Its plugin is the executor
 * until another is set.
 */
public class PluginCommand extends Command {

    private final JavaPlugin plugin;
    private CommandExecutor executor;

    public PluginCommand(JavaPlugin plugin) {
        this.plugin = plugin;
        this.executor = plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor while the plugin is enabled; false when it is disabled. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!plugin.isEnabled())
            return false;
        try {
            executor.onCommand(sender, this, label, args);
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        }
        return true;
    }
}
