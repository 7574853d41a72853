/*
 * Holds custom block data for one world as an NBT compound per loaded chunk, each with a "blocks"
 * list of per-block compounds keyed by integer x, y and z. loadChunkData reads a chunk's compound
 * from "<world>/cif/<x>_<z>.dat", or creates a new one. The get, set and remove methods edit that
 * compound in place. saveChunkData writes back compounds whose "updated" flag is set, and a timer
 * started in the constructor runs it for every loaded chunk. A chunk's data is only reachable
 * between loadChunkData and unloadChunkData; onShutdown saves once more and stops the timer.
 */
package com.github.obtatro.cif;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.minecraft.server.v1_11_R1.NBTCompressedStreamTools;
import net.minecraft.server.v1_11_R1.NBTTagCompound;
import net.minecraft.server.v1_11_R1.NBTTagList;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps track of custom blocks and cantains functions to get/set/remove data
 * These new NBT structures are stored outside vanila block data.
 */
public class BlockNBTManager
{

	private World world;

	public BlockNBTManager(World newWorld)
	{
		world = newWorld;
		// Bukkit timers count in server ticks, so the 120-tick delay and period run a save pass
		// about every six seconds at 20 ticks per second. CIFPlugin.getBukkitPlugin must already
		// return the plugin when this object is built.
		task = new BukkitRunnable() {
			public void run()
			{
				BlockNBTManager.this.saveChunkData();
			}
		}.runTaskTimer(CIFPlugin.getBukkitPlugin(), 120, 120);
	}

	private BukkitTask task;

	/**
	 * Saves only chunks marked updated, then cancels the timer so no further save pass runs.
	 */
	public void onShutdown()
	{
		saveChunkData();
		task.cancel();
	}

	/**
	 * Maps each loaded chunk to its live compound; every edit method changes these objects
	 * directly.
	 */
	private HashMap<Chunk, NBTTagCompound> chunks = new HashMap<>();

	/**
	 * Returns a new list rather than the key set, so callers can unload chunks while iterating the
	 * result.
	 */
	public ArrayList<Chunk> getLoadedChunks()
	{
		ArrayList<Chunk> res = new ArrayList<Chunk>();
		for (Chunk c : chunks.keySet())
		{
			res.add(c);
		}
		return res;
	}

	/**
	 * Drops the data without writing it, so call saveChunkData first or unsaved changes are lost.
	 */
	public void unloadChunkData(Chunk c)
	{
		if (!chunks.containsKey(c))
			return;
		chunks.remove(c);
	}

	public void loadChunkData(Chunk c)
	{
		File folder = new File(world.getName() + "/" + "cif");
		if (!folder.exists())
		{
			folder.mkdirs();
		}

		// For example, chunk (3, -2) maps to the file "3_-2.dat".
		File file = new File(folder, c.getX() + "_" + c.getZ() + ".dat");

		// An already loaded chunk keeps its in-memory compound, so a second load never replaces
		// unsaved edits.
		if (chunks.containsKey(c))
			return;

		NBTTagCompound nbt = new NBTTagCompound();

		// A chunk with no file gets an empty blocks list and is marked not updated, so it is not
		// written until something changes.
		if (!file.exists())
		{
			nbt.setString("world", world.getName());
			nbt.setDouble("x", c.getX());
			nbt.setDouble("z", c.getZ());

			nbt.setBoolean("updated", false);
			nbt.set("blocks", new NBTTagList());
		} else
		{
			try (FileInputStream inputstream = new FileInputStream(file))
			{
				nbt = NBTCompressedStreamTools.a(inputstream);
			} catch (IOException e)
			{
				// On a read failure the empty compound is still stored, and since it has no blocks
				// key every lookup on this chunk finds nothing.
				e.printStackTrace();
			}
		}

		chunks.put(c, nbt);
	}

	public void saveChunkData(Chunk c, boolean force)
	{

		if (!chunks.containsKey(c))
			return;

		NBTTagCompound nbt = chunks.get(c);
		// Chunks with no recorded change are skipped unless force is true.
		if (!nbt.getBoolean("updated") && !force)
			return; // no changes

		nbt.setBoolean("updated", false);

		File folder = new File(world.getName() + "/" + "cif");
		if (!folder.exists())
		{
			folder.mkdirs();
		}

		File file = new File(folder, c.getX() + "_" + c.getZ() + ".dat");

		try (FileOutputStream outputstream = new FileOutputStream(file))
		{
			NBTCompressedStreamTools.a(nbt, outputstream);
		} catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

	}

	public void saveChunkData(Chunk c)
	{
		saveChunkData(c, false);
	}

	/**
	 * Used by the timer and onShutdown; it is unforced, so only updated chunks reach disk.
	 */
	public void saveChunkData()
	{
		for (Chunk c : chunks.keySet())
		{
			saveChunkData(c, false);
		}
	}

	/**
	 * An unloaded chunk gets a new compound that is not stored, and it has no blocks key, so the
	 * methods below do nothing with it.
	 */
	public NBTTagCompound getChunkData(Chunk c)
	{
		if (chunks.containsKey(c))
		{
			return chunks.get(c);
		}

		return new NBTTagCompound();
	}

	public NBTTagCompound getBlockNBT(Block b)
	{
		NBTTagCompound chunkNBT = getChunkData(b.getChunk());
		if (chunkNBT == null || !chunkNBT.hasKey("blocks"))
			return new NBTTagCompound();

		// Passing the compound's own type id asks for a list of compound entries, which the casts
		// below rely on.
		NBTTagList blocks = chunkNBT.getList("blocks", chunkNBT.getTypeId());

		// Linear scan; the first entry whose x, y and z all match is returned as the live
		// compound, so edits to it change the chunk data.
		for (int i = 0; i < blocks.size(); i++)
		{
			NBTTagCompound block = (NBTTagCompound) blocks.get(i);

			if (!block.hasKey("x") || block.getInt("x") != b.getX())
				continue;
			if (!block.hasKey("y") || block.getInt("y") != b.getY())
				continue;
			if (!block.hasKey("z") || block.getInt("z") != b.getZ())
				continue;

			return block;
		}

		// With no match, a new entry holding only the coordinates is appended, so this getter also
		// creates entries. It does not set the updated flag, so the entry is written only by a
		// forced save or one following another change.
		NBTTagCompound nbt = new NBTTagCompound();
		nbt.setInt("x", b.getX());
		nbt.setInt("y", b.getY());
		nbt.setInt("z", b.getZ());
		blocks.add(nbt);
		return nbt;
	}

	public NBTTagCompound setBlockNBT(Block b, NBTTagCompound nbt)
	{
		NBTTagCompound chunkNBT = getChunkData(b.getChunk());
		// If the chunk is not loaded, the given nbt is not stored and a separate empty compound is
		// returned.
		if (chunkNBT == null || !chunkNBT.hasKey("blocks"))
			return new NBTTagCompound();

		NBTTagList blocks = chunkNBT.getList("blocks", chunkNBT.getTypeId());

		// Only the first matching entry is removed before the new one is appended.
		for (int i = 0; i < blocks.size(); i++)
		{
			NBTTagCompound block = (NBTTagCompound) blocks.get(i);
			if (!block.hasKey("x") || block.getInt("x") != b.getX())
				continue;
			if (!block.hasKey("y") || block.getInt("y") != b.getY())
				continue;
			if (!block.hasKey("z") || block.getInt("z") != b.getZ())
				continue;
			blocks.remove(i);
			break;
		}

		chunkNBT.setBoolean("updated", true);
		// The coordinates are written into the caller's own compound, and that same object is
		// stored and returned.
		nbt.setInt("x", b.getX());
		nbt.setInt("y", b.getY());
		nbt.setInt("z", b.getZ());
		blocks.add(nbt);
		return nbt;
	}

	public void removeBlockNBT(Block b)
	{
		NBTTagCompound chunkNBT = getChunkData(b.getChunk());
		if (chunkNBT == null || !chunkNBT.hasKey("blocks"))
			return;

		// Rebuilds the list keeping every entry that lacks a coordinate or differs in one, so all
		// entries at this block are dropped. The chunk is marked updated even if none matched.
		NBTTagList newer = new NBTTagList();
		NBTTagList blocks = chunkNBT.getList("blocks", chunkNBT.getTypeId());

		for (int i = 0; i < blocks.size(); i++)
		{
			NBTTagCompound block = (NBTTagCompound) blocks.get(i);
			if (!block.hasKey("x") || block.getInt("x") != b.getX())
			{
				newer.add(block);
				continue;
			}
			if (!block.hasKey("y") || block.getInt("y") != b.getY())
			{
				newer.add(block);
				continue;
			}
			if (!block.hasKey("z") || block.getInt("z") != b.getZ())
			{
				newer.add(block);
				continue;
			}
		}

		chunkNBT.set("blocks", newer);
		chunkNBT.setBoolean("updated", true);
	}

	public ArrayList<Block> getBlocks(Chunk c)
	{
		ArrayList<Block> list = new ArrayList<Block>();

		NBTTagCompound chunkNBT = getChunkData(c);
		if (chunkNBT == null || !chunkNBT.hasKey("blocks"))
			return list;

		NBTTagList blocks = chunkNBT.getList("blocks", chunkNBT.getTypeId());
		for (int i = 0; i < blocks.size(); i++)
		{
			NBTTagCompound block = (NBTTagCompound) blocks.get(i);
			// Entries missing any coordinate are skipped.
			if (!block.hasKey("x") || !block.hasKey("y") || !block.hasKey("z"))
				continue;
			Block b = c.getBlock(block.getInt("x"), block.getInt("y"), block.getInt("z"));
			if (b != null)
				list.add(b);
		}

		return list;

	}
}
