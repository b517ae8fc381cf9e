// Stand-in for the Bukkit server, written for Hats: runs each task on the tick it falls due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	long now;
	final Map<Runnable, Long> tasks = new LinkedHashMap<>();

	/**
	 * Rescheduling one Runnable replaces it; Bukkit queues both.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) { tasks.put(task, now + delay); }

	public void tick() {
		now++;
		List<Runnable> due = new ArrayList<>();
		tasks.forEach((task, at) -> { if (at <= now) due.add(task); });
		for (Runnable task : due) {
			tasks.remove(task);
			task.run();
		}
	}
}
