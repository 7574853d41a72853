// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event
{
	private final Block block;
	private final Player player;
	/**
	 * Player.breakBlock never reads this value, while the real server drops this much experience
	 * when the block breaks.
	 */
	private int exp;

	public BlockBreakEvent(Block block, Player player)
	{
		this.block = block;
		this.player = player;
	}

	public Block getBlock()
	{
		return block;
	}

	public Player getPlayer()
	{
		return player;
	}

	public int getExpToDrop()
	{
		return exp;
	}

	public void setExpToDrop(int exp)
	{
		this.exp = exp;
	}
}
