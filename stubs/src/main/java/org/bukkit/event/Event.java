// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event;

/** The cancelled state that cancellable events share. */
public abstract class Event
{
	private boolean cancelled;

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean cancel)
	{
		cancelled = cancel;
	}
}
