// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.PrepareAnvilEvent;

/**
 * Slots 0 and 1 are the inputs, 2 the result. On a change the server's result (the first input
 * with the enchantments of a book in the second) is offered through PrepareAnvilEvent.
 */
public class AnvilInventory extends Inventory
{
	public AnvilInventory(InventoryHolder holder)
	{
		super(holder, 3);
	}

	@Override
	public void setItem(int slot, ItemStack item)
	{
		super.setItem(slot, item);
		if (slot == 2)
			return;
		ItemStack result = null;
		if (getItem(0) != null && getItem(1) != null && getItem(1).getType() == Material.ENCHANTED_BOOK)
		{
			result = getItem(0).clone();
			result.addUnsafeEnchantments(getItem(1).getEnchantments());
		}
		PrepareAnvilEvent event = new PrepareAnvilEvent(this, result);
		Bukkit.getPluginManager().callEvent(event);
		super.setItem(2, event.getResult());
	}
}
