// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

/**
 * This event can be cancelled, unlike Bukkit's, though AnvilInventory ignores the cancel.
 */
public class PrepareAnvilEvent extends Event
{
	private final AnvilInventory inventory;
	private ItemStack result;

	public PrepareAnvilEvent(AnvilInventory inventory, ItemStack result)
	{
		this.inventory = inventory;
		this.result = result;
	}

	public AnvilInventory getInventory()
	{
		return inventory;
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
