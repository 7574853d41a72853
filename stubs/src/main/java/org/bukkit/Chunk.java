// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class Chunk
{
	private final World world;
	private final int x, z;
	boolean loaded;
	/** The state of every block in this chunk that is not air. */
	public final Map<Block, BlockState> blocks = new HashMap<Block, BlockState>();

	Chunk(World world, int x, int z)
	{
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld()
	{
		return world;
	}

	public int getX()
	{
		return x;
	}

	public int getZ()
	{
		return z;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	/** x and z are taken & 15, so chunk-relative and absolute coordinates name the same block. */
	public Block getBlock(int x, int y, int z)
	{
		return world.getBlockAt((this.x << 4) + (x & 15), y, (this.z << 4) + (z & 15));
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Chunk && ((Chunk) other).world == world && ((Chunk) other).x == x && ((Chunk) other).z == z;
	}

	@Override
	public int hashCode()
	{
		return 31 * x + z;
	}
}
