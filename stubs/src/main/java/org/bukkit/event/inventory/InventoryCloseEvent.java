// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends InventoryEvent
{
	public InventoryCloseEvent(HumanEntity player, Inventory inventory)
	{
		super(player, inventory);
	}
}
