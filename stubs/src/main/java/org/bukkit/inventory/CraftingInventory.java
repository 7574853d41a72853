// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;

/**
 * Slot 0 is the result, 1-9 the grid. A change to the grid is matched against the server's
 * recipes: a copy of the first match's result goes into slot 0 and PrepareItemCraftEvent fires.
 */
public class CraftingInventory extends Inventory
{
	public CraftingInventory(InventoryHolder holder)
	{
		super(holder, 10);
	}

	public ItemStack getResult()
	{
		return getItem(0);
	}

	public void setResult(ItemStack result)
	{
		super.setItem(0, result);
	}

	@Override
	public void setItem(int slot, ItemStack item)
	{
		super.setItem(slot, item);
		if (slot == 0)
			return;
		Recipe match = null;
		for (Recipe recipe : Bukkit.getServer().getRecipes())
			if (match == null && recipe.matches(this))
				match = recipe;
		setResult(match == null ? null : match.getResult());
		Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(this, match));
	}

	/**
	 * Taking the result: CraftItemEvent fires and, unless it is cancelled, the player gets what is
	 * then in slot 0 and one of each grid item is used up.
	 */
	public boolean takeResult(HumanEntity who)
	{
		if (getResult() == null)
			return false;
		CraftItemEvent event = new CraftItemEvent(this, who);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled() || getResult() == null)
			return false;
		who.getInventory().addItem(getResult());
		for (int slot = 1; slot < 10; slot++)
		{
			ItemStack item = getItem(slot);
			if (item == null)
				continue;
			ItemStack rest = item.clone();
			rest.setAmount(item.getAmount() - 1);
			setItem(slot, rest);
		}
		return true;
	}
}
