// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

public class CraftItemEvent extends Event
{
	private final CraftingInventory inventory;
	private final HumanEntity who;

	public CraftItemEvent(CraftingInventory inventory, HumanEntity who)
	{
		this.inventory = inventory;
		this.who = who;
	}

	public CraftingInventory getInventory()
	{
		return inventory;
	}

	public HumanEntity getWhoClicked()
	{
		return who;
	}
}
