// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin
{
	Server server;
	final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public Server getServer()
	{
		return server;
	}

	/** A command named in plugin.yml, else null. */
	public PluginCommand getCommand(String name)
	{
		return commands.get(name);
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}
}
