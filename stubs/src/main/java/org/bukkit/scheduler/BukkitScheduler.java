// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Tasks run as the server ticks; a delay under one tick runs on the next tick. */
public class BukkitScheduler
{
	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long tick;
	private int ids;

	public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period)
	{
		BukkitTask scheduled = new BukkitTask(task, tick + Math.max(1, delay), period);
		tasks.add(scheduled);
		return scheduled;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay)
	{
		runTaskTimer(plugin, task, delay, 0);
		return ++ids;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task)
	{
		return scheduleSyncDelayedTask(plugin, task, 0);
	}

	public void tick()
	{
		tick++;
		for (BukkitTask task : new ArrayList<BukkitTask>(tasks))
		{
			if (!task.isCancelled() && task.next <= tick)
			{
				try
				{
					task.task.run();
				} catch (RuntimeException e)
				{
					Bukkit.getLogger().log(Level.WARNING, "A task threw an exception", e);
				}
				if (task.period <= 0)
					task.cancel();
				task.next = tick + task.period;
			}
			if (task.isCancelled())
				tasks.remove(task);
		}
	}
}
