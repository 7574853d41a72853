// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class FurnaceSmeltEvent extends Event
{
	private final Block furnace;
	private final ItemStack source;
	private ItemStack result;

	public FurnaceSmeltEvent(Block furnace, ItemStack source, ItemStack result)
	{
		this.furnace = furnace;
		this.source = source;
		this.result = result;
	}

	public Block getBlock()
	{
		return furnace;
	}

	public ItemStack getSource()
	{
		return source;
	}

	public ItemStack getResult()
	{
		return result;
	}

	public void setResult(ItemStack result)
	{
		this.result = result;
	}
}
