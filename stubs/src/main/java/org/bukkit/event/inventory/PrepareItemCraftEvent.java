// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

public class PrepareItemCraftEvent extends Event
{
	private final CraftingInventory inventory;
	private final Recipe recipe;

	public PrepareItemCraftEvent(CraftingInventory inventory, Recipe recipe)
	{
		this.inventory = inventory;
		this.recipe = recipe;
	}

	public CraftingInventory getInventory()
	{
		return inventory;
	}

	/** The matched recipe, null when none matched. */
	public Recipe getRecipe()
	{
		return recipe;
	}
}
