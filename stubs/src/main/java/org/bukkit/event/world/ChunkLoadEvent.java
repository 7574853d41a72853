// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkLoadEvent extends ChunkEvent
{
	public ChunkLoadEvent(Chunk chunk)
	{
		super(chunk);
	}
}
