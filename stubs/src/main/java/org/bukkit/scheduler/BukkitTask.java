// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.scheduler;

public class BukkitTask
{
	final Runnable task;
	final long period;
	long next;
	private boolean cancelled;

	BukkitTask(Runnable task, long next, long period)
	{
		this.task = task;
		this.next = next;
		this.period = period;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}
}
