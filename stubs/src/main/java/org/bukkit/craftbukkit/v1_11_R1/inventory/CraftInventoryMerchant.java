// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit.v1_11_R1.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Slots 0 and 1 are the two trade inputs, 2 the result. */
public class CraftInventoryMerchant extends Inventory
{
	public CraftInventoryMerchant(InventoryHolder holder)
	{
		super(holder, 3);
	}
}
