// Stand-in for Folia's GlobalRegionScheduler (not the real one), on the stand-in's one tick clock.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class GlobalRegionScheduler {

    private final BukkitScheduler clock;

    public GlobalRegionScheduler(BukkitScheduler clock) { this.clock = clock; }

    /** As on Folia, the first delay and the period are at least 1 tick. */
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        if (initialDelayTicks < 1 || periodTicks < 1) throw new IllegalArgumentException("Delay and period must be at least 1");
        ScheduledTask handle = new ScheduledTask();
        handle.task = clock.runTaskTimer(plugin, () -> task.accept(handle), initialDelayTicks, periodTicks);
        return handle;
    }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        if (delayTicks < 1) throw new IllegalArgumentException("Delay must be at least 1");
        ScheduledTask handle = new ScheduledTask();
        handle.task = clock.runTaskLater(plugin, () -> task.accept(handle), delayTicks);
        return handle;
    }
}
