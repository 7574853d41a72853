// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable
{
	public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period)
	{
		return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
	}
}
