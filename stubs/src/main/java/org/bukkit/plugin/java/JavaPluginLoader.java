// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/** Reads plugin.yml from the classpath, creates its main class, binds its commands and enables it. */
public class JavaPluginLoader
{
	@SuppressWarnings("unchecked")
	public static JavaPlugin enable(Server server) throws Exception
	{
		Map<String, Object> description;
		InputStream in = JavaPluginLoader.class.getClassLoader().getResourceAsStream("plugin.yml");
		if (in == null)
			throw new IllegalStateException("No plugin.yml on the classpath");
		try
		{
			description = (Map<String, Object>) new Yaml().load(in);
		} finally
		{
			in.close();
		}
		// Unlike Bukkit, which rejects a plugin.yml missing main, name or version with an
		// InvalidDescriptionException, this stub checks none of them, so a missing main throws
		// NullPointerException here.
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.server = server;
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		if (commands != null)
			for (Map.Entry<String, Map<String, Object>> command : commands.entrySet())
				plugin.commands.put(command.getKey(),
						new PluginCommand(command.getKey(), command.getValue() == null ? null : (String) command.getValue().get("usage")));
		server.getLogger().info("Enabling " + description.get("name") + " v" + description.get("version"));
		plugin.onEnable();
		return plugin;
	}
}
