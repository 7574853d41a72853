/*
 * Bukkit entry point that keeps the plugin instance and the single CustomItemFramework in static
 * fields for the rest of the code. onEnable sets the static plugin first, registers the framework
 * as a listener and initialises CIF_ITEM. It then calls reloadBlockNBT and createThinkScedule and
 * binds the "cif" command. onDisable hands shutdown to the framework.
 */
package com.github.obtatro.cif;

import com.github.obtatro.cif.commands.CIFCommand;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class CIFPlugin extends JavaPlugin
{

	private static CIFPlugin plugin;
	private static CustomItemFramework cif = new CustomItemFramework();

	public String getVer()
	{
		return "1.0 beta";
	}

	@SuppressWarnings("deprecation")
	public void onEnable()
	{
		Bukkit.getLogger().info("-----------------------------");
		Bukkit.getLogger().info("    CIF - Wrenfield ");
		Bukkit.getLogger().info("-----------------------------");

		plugin = this;

		getServer().getPluginManager().registerEvents(cif, this);

		addCustomObjects();
		cif.reloadBlockNBT();
		cif.createThinkScedule();

		this.getCommand("cif").setExecutor(new CIFCommand());
	}

	public void onDisable()
	{
		cif.onShutDown();
	}

	public static CIFPlugin getBukkitPlugin()
	{
		return plugin;
	}

	public static CustomItemFramework getCIF()
	{
		return cif;
	}

	private void addCustomObjects()
	{
		CIF_ITEM.init();
	}

	/**
	 * Works only after onEnable has set the static plugin field.
	 */
	public static void registerEvents(Listener obj)
	{
		plugin.getServer().getPluginManager().registerEvents(obj, plugin);
	}
}
