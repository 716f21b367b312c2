package org.bukkit.command;

/**
 * Stand-in for a Bukkit command, as the executors receive it.
 */
public class Command {
}
