// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_11_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.block.BlockState;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * One world, its players, the plug-in named by plugin.yml, events, tasks and recipes.
 */
public class Server
{
	private final Logger logger = Logger.getLogger("Minecraft");
	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new ArrayList<Player>();
	private final List<Recipe> recipes = new ArrayList<Recipe>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private JavaPlugin plugin;

	/** The world's name is its folder; its spawn chunk is loaded. */
	public Server(String worldName)
	{
		Bukkit.setServer(this);
		worlds.add(new CraftWorld(worldName));
		worlds.get(0).getChunkAt(0, 0);
	}

	public CraftPlayer addPlayer(String name)
	{
		CraftPlayer player = new CraftPlayer(name, new Location(worlds.get(0), 0.5, 64, 0.5));
		players.add(player);
		return player;
	}

	public JavaPlugin loadPlugin() throws Exception
	{
		plugin = JavaPluginLoader.enable(this);
		return plugin;
	}

	public void shutdown()
	{
		if (plugin != null)
			plugin.onDisable();
		plugin = null;
	}

	/** Runs the due tasks, then burns down every loaded furnace by one tick. */
	public void tick()
	{
		scheduler.tick();
		for (World world : worlds)
			for (Chunk chunk : world.getLoadedChunks())
				for (BlockState state : new ArrayList<BlockState>(chunk.blocks.values()))
					if (state instanceof Furnace)
						((Furnace) state).tick();
	}

	public void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
			tick();
	}

	/** A typed command line; the usage is sent back when the executor returns false. */
	public boolean dispatchCommand(CommandSender sender, String line)
	{
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
		if (command == null)
		{
			sender.sendMessage("Unknown command.");
			return false;
		}
		try
		{
			if (command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
				return true;
			if (command.getUsage() != null)
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		} catch (RuntimeException e)
		{
			logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return false;
	}

	/**
	 * A hopper move: one item is taken out of the first filled slot, InventoryMoveItemEvent fires,
	 * and the item goes back if the event is cancelled or it does not fit, else into the destination.
	 */
	public boolean moveItem(Inventory source, Inventory destination)
	{
		for (int slot = 0; slot < source.getSize(); slot++)
		{
			ItemStack stack = source.getItem(slot);
			if (stack == null)
				continue;
			ItemStack one = stack.clone();
			one.setAmount(1);
			ItemStack rest = stack.clone();
			rest.setAmount(stack.getAmount() - 1);
			source.setItem(slot, rest);
			InventoryMoveItemEvent event = new InventoryMoveItemEvent(source, one, destination);
			pluginManager.callEvent(event);
			if (event.isCancelled() || !destination.addItem(event.getItem()).isEmpty())
			{
				source.setItem(slot, stack);
				return false;
			}
			return true;
		}
		return false;
	}

	public Logger getLogger()
	{
		return logger;
	}

	public List<World> getWorlds()
	{
		return worlds;
	}

	public List<Player> getOnlinePlayers()
	{
		return players;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public boolean addRecipe(Recipe recipe)
	{
		return recipes.add(recipe);
	}

	public List<Recipe> getRecipes()
	{
		return recipes;
	}
}
