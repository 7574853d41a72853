// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

/** The same materials in any cells. */
public class ShapelessRecipe implements Recipe
{
	private final ItemStack result;
	private final List<Material> ingredients = new ArrayList<Material>();

	public ShapelessRecipe(ItemStack result)
	{
		this.result = result.clone();
	}

	@Override
	public ItemStack getResult()
	{
		return result.clone();
	}

	/**
	 * Bukkit refuses a tenth ingredient, but here it is added, and the recipe then never matches
	 * the nine-slot grid.
	 */
	public ShapelessRecipe addIngredient(Material ingredient)
	{
		ingredients.add(ingredient);
		return this;
	}

	@Override
	public boolean matches(CraftingInventory inventory)
	{
		List<Material> wanted = new ArrayList<Material>(ingredients);
		for (int slot = 1; slot < 10; slot++)
		{
			ItemStack item = inventory.getItem(slot);
			if (item != null && !wanted.remove(item.getType()))
				return false;
		}
		return wanted.isEmpty();
	}
}
