// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A position in a world; equal by world and coordinates. Touching it loads its chunk. */
public class Block
{
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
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

	public int getY()
	{
		return y;
	}

	public int getZ()
	{
		return z;
	}

	public Chunk getChunk()
	{
		return world.getChunkAt(x >> 4, z >> 4);
	}

	public Location getLocation()
	{
		return new Location(world, x, y, z);
	}

	/** The live state: furnaces, hoppers, containers and signs keep theirs until the type changes. */
	public BlockState getState()
	{
		BlockState state = getChunk().blocks.get(this);
		return state != null ? state : new BlockState(this, Material.AIR);
	}

	public Material getType()
	{
		return getState().type;
	}

	/** Resets the data to 0 and gives the block a new state of its type. */
	public void setType(Material type)
	{
		if (type == Material.AIR)
			getChunk().blocks.remove(this);
		else
			getChunk().blocks.put(this, BlockState.create(this, type));
	}

	public byte getData()
	{
		return getState().data;
	}

	public void setData(byte data)
	{
		BlockState state = getState();
		state.data = data;
		if (state.type != Material.AIR)
			getChunk().blocks.put(this, state);
	}

	public Block getRelative(int x, int y, int z)
	{
		return world.getBlockAt(this.x + x, this.y + y, this.z + z);
	}

	public Block getRelative(BlockFace face)
	{
		return getRelative(face.getModX(), face.getModY(), face.getModZ());
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof Block))
			return false;
		Block block = (Block) other;
		return block.world == world && block.x == x && block.y == y && block.z == z;
	}

	@Override
	public int hashCode()
	{
		return (x * 31 + y) * 31 + z;
	}

	@Override
	public String toString()
	{
		return "Block(" + x + ", " + y + ", " + z + ")";
	}
}
