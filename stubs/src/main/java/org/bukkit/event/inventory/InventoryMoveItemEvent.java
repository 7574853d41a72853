// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's setItem and getInitiator are not in this stub, so the moved item cannot be replaced.
 */
public class InventoryMoveItemEvent extends Event
{
	private final Inventory source, destination;
	private final ItemStack item;

	public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination)
	{
		this.source = source;
		this.item = item;
		this.destination = destination;
	}

	public Inventory getSource()
	{
		return source;
	}

	public Inventory getDestination()
	{
		return destination;
	}

	public ItemStack getItem()
	{
		return item;
	}
}
