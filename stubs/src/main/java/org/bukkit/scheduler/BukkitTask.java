package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a scheduled task: it runs at tick {@code next}, then every {@code period} ticks
 * when it repeats.
 */
public class BukkitTask {

    final int id;
    final Plugin plugin;
    final Runnable task;
    final long period;
    long next;
    boolean cancelled;

    BukkitTask(int id, Plugin plugin, Runnable task, long next, long period) {
        this.id = id;
        this.plugin = plugin;
        this.task = task;
        this.next = next;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
