// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's isBurning and setBurning are not in this stub.
 */
public class FurnaceBurnEvent extends Event
{
	private final Block furnace;
	private final ItemStack fuel;
	private int burnTime;

	public FurnaceBurnEvent(Block furnace, ItemStack fuel, int burnTime)
	{
		this.furnace = furnace;
		this.fuel = fuel;
		this.burnTime = burnTime;
	}

	public Block getBlock()
	{
		return furnace;
	}

	public ItemStack getFuel()
	{
		return fuel;
	}

	public int getBurnTime()
	{
		return burnTime;
	}

	public void setBurnTime(int burnTime)
	{
		this.burnTime = burnTime;
	}
}
