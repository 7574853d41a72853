// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static calls go to the server started last. */
public final class Bukkit
{
	private static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static void setServer(Server newServer)
	{
		server = newServer;
	}

	public static Logger getLogger()
	{
		return server.getLogger();
	}

	public static List<World> getWorlds()
	{
		return server.getWorlds();
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}

	public static PluginManager getPluginManager()
	{
		return server.getPluginManager();
	}

	public static boolean addRecipe(Recipe recipe)
	{
		return server.addRecipe(recipe);
	}
}
