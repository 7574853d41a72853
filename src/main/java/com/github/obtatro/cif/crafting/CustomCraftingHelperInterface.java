/*
 * Common contract for custom recipes: the Bukkit recipe, its numeric id, its price, and an extra
 * check of the grid contents.
 */
package com.github.obtatro.cif.crafting;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

public interface CustomCraftingHelperInterface {

	public int getPrice();
	
	public boolean checkRecipe(CraftingInventory inventory);
	
	public int getRecipeID();
	
	public Recipe getRecipe();
}
