// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import org.bukkit.block.Furnace;

/** Slot 0 smelting, 1 fuel, 2 result. */
public class FurnaceInventory extends Inventory
{
	public FurnaceInventory(Furnace holder)
	{
		super(holder, 3);
	}

	public ItemStack getSmelting()
	{
		return getItem(0);
	}

	public void setSmelting(ItemStack item)
	{
		setItem(0, item);
	}

	public ItemStack getFuel()
	{
		return getItem(1);
	}

	public void setFuel(ItemStack item)
	{
		setItem(1, item);
	}

	public ItemStack getResult()
	{
		return getItem(2);
	}
}
