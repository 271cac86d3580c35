// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): runs tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static final class Task {
		final Runnable runnable;
		final long period;
		long due;

		Task(Runnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private long currentTick;
	private int nextId = 1;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, period);
	}

	// a delay of 0 is the next tick
	private int schedule(Runnable task, long delay, long period) {
		tasks.put(nextId, new Task(task, currentTick + Math.max(1, delay), period));
		return nextId++;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	public void cancelAllTasks() {
		tasks.clear();
	}

	// Not in the Bukkit API: the stand-in server calls this on each tick and runs the tasks that are due.
	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (task.due > currentTick || tasks.get(entry.getKey()) != task) {
				continue;
			}
			if (task.period > 0) {
				task.due += task.period;
			} else {
				tasks.remove(entry.getKey());
			}
			task.runnable.run();
		}
	}
}
