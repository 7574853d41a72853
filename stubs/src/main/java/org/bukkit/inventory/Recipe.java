// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

public interface Recipe
{
	public ItemStack getResult();

	/** Whether the grid, slots 1-9 of the inventory, holds this recipe's materials. */
	public boolean matches(CraftingInventory inventory);
}
