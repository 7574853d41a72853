// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryEvent extends Event
{
	private final HumanEntity player;
	private final Inventory inventory;

	public InventoryEvent(HumanEntity player, Inventory inventory)
	{
		this.player = player;
		this.inventory = inventory;
	}

	public HumanEntity getPlayer()
	{
		return player;
	}

	public Inventory getInventory()
	{
		return inventory;
	}
}
