package org.bukkit.command;

/**
 * Stand-in for Bukkit's command executor.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
