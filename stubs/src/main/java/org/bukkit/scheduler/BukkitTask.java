// Stand-in for the Bukkit API's BukkitTask (not the real one): a task on the stand-in's tick clock.
package org.bukkit.scheduler;

/**
 * Unlike Bukkit's task, this one has no task id or owner.
 */
public class BukkitTask {

    final Runnable body;
    final long period;
    long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable body, long nextRun, long period) {
        this.body = body;
        this.nextRun = nextRun;
        this.period = period;
    }

    public boolean isCancelled()    { return cancelled; }
    public void cancel()            { cancelled = true; }
}
