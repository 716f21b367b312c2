package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler. Time moves only by {@link #tick()}: a task first runs
 * {@code delay} ticks after it is scheduled (0: the next tick), never inside the call that
 * schedules it, then every {@code period} ticks.
 */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long now;
    private int lastId;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).id;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, -1).id;
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1, period));
    }

    private BukkitTask add(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(++lastId, plugin, task, now + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    /** Cancels the task with that id. */
    public void cancelTask(int taskId) {
        for (BukkitTask t : tasks)
            if (t.id == taskId)
                t.cancel();
    }

    /** Cancels every task of the plugin. */
    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks)
            if (t.plugin == plugin)
                t.cancel();
    }

    /** Moves time one tick, runs the tasks that are due and lets the cancelled ones go. */
    public void tick() {
        now++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.next > now)
                continue;
            if (t.period < 0)
                t.cancel();
            t.next += t.period;
            try {
                t.task.run();
            } catch (RuntimeException e) {
                System.out.println("Task #" + t.id + " generated an exception");
                e.printStackTrace(System.out);
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
