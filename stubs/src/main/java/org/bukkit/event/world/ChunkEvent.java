// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;

public class ChunkEvent extends Event
{
	private final Chunk chunk;

	public ChunkEvent(Chunk chunk)
	{
		this.chunk = chunk;
	}

	public Chunk getChunk()
	{
		return chunk;
	}

	public World getWorld()
	{
		return chunk.getWorld();
	}
}
