// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** A dropped item. */
public class Item extends Entity
{
	private final ItemStack stack;

	public Item(Location location, ItemStack stack)
	{
		super(location, EntityType.DROPPED_ITEM);
		this.stack = stack;
	}

	public ItemStack getItemStack()
	{
		return stack;
	}
}
