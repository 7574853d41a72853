// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Hopper extends BlockState implements InventoryHolder
{
	private final Inventory inventory = new Inventory(this, 5);

	public Hopper(Block block, Material type)
	{
		super(block, type);
	}

	@Override
	public Inventory getInventory()
	{
		return inventory;
	}
}
