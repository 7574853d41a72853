// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Blocks are kept per chunk in memory, air where nothing was set. A chunk loads, firing
 * ChunkLoadEvent, when a block of it is first touched.
 */
public class World
{
	private final String name;
	private final Map<String, Chunk> chunks = new HashMap<String, Chunk>();
	private final List<Item> drops = new ArrayList<Item>();

	public World(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Chunk getChunkAt(int x, int z)
	{
		Chunk chunk = chunks.get(x + "," + z);
		if (chunk == null)
			chunks.put(x + "," + z, chunk = new Chunk(this, x, z));
		if (!chunk.loaded)
		{
			chunk.loaded = true;
			Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
		}
		return chunk;
	}

	/** Fires ChunkUnloadEvent; the chunk keeps its blocks for when it loads again. */
	public boolean unloadChunk(int x, int z)
	{
		Chunk chunk = chunks.get(x + "," + z);
		if (chunk == null || !chunk.loaded)
			return false;
		Bukkit.getPluginManager().callEvent(new ChunkUnloadEvent(chunk));
		chunk.loaded = false;
		return true;
	}

	public Chunk[] getLoadedChunks()
	{
		List<Chunk> loaded = new ArrayList<Chunk>();
		for (Chunk chunk : chunks.values())
			if (chunk.loaded)
				loaded.add(chunk);
		return loaded.toArray(new Chunk[0]);
	}

	public Block getBlockAt(int x, int y, int z)
	{
		return new Block(this, x, y, z);
	}

	public Item dropItemNaturally(Location location, ItemStack item)
	{
		Item drop = new Item(location, item.clone());
		drops.add(drop);
		return drop;
	}

	/** What dropped so far, for reading. */
	public List<Item> getDrops()
	{
		return drops;
	}

	/** Grows a plain trunk of four logs upward, only into air. */
	public boolean generateTree(Location location, TreeType type)
	{
		Block base = location.getBlock();
		for (int y = 1; y <= 4; y++)
			if (base.getRelative(0, y, 0).getType() != Material.AIR)
				return false;
		for (int y = 1; y <= 4; y++)
			base.getRelative(0, y, 0).setType(Material.LOG);
		return true;
	}
}
