// Stand-in for the Paper server API, not the real one.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long tick;

    /**
     * Returns void, unlike Bukkit, whose runTaskLater returns a cancellable BukkitTask.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) { tasks.add(Map.entry(tick + delay, task)); }

    public void advance(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            for (Map.Entry<Long, Runnable> t : List.copyOf(tasks)) {
                if (t.getKey() > tick) continue;
                tasks.remove(t);
                t.getValue().run();
            }
        }
    }
}
