// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit.v1_11_R1.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A block state that holds an inventory of the given size. */
public class CraftContainer extends BlockState implements InventoryHolder
{
	private final Inventory inventory;

	public CraftContainer(Block block, Material type, int size)
	{
		super(block, type);
		inventory = new Inventory(this, size);
	}

	@Override
	public Inventory getInventory()
	{
		return inventory;
	}
}
