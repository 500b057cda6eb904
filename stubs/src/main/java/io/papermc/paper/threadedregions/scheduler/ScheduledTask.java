// Stand-in for Folia's ScheduledTask (not the real one).
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.scheduler.BukkitTask;

public class ScheduledTask {

    BukkitTask task;

    /**
     * Returns nothing, unlike Folia, whose cancel returns a CancelledState.
     */
    public void cancel() { task.cancel(); }
}
