// Stand-in for the Bukkit API: runs tasks later on another thread, at 20 ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.*;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final ScheduledExecutorService threads = Executors.newScheduledThreadPool(1, task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        threads.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
    }
}
