/*
 * Wraps a Bukkit ShapelessRecipe whose result carries a RecipieID tag, plus a list of custom item
 * ids that must each appear in the grid. checkRecipe matches each required id to a distinct slot.
 * Plain Material ingredients have no id check.
 */
package com.github.obtatro.cif.crafting;

import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItemStack;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;

public class CustomShaplessCraftingHelper implements CustomCraftingHelperInterface
{
	public int id;
	public int price;
	public ShapelessRecipe recipe;
	/**
	 * Required cif_ids; duplicates are allowed and each needs its own slot.
	 */
	private ArrayList<Integer> info; 
	
	public CustomShaplessCraftingHelper(CustomItemStack  obj, int recipieID, int craftPrice) 
	{ 
		id = recipieID;
		price = craftPrice;
		
		obj.setNBTInt("RecipieID", id);
		recipe = new ShapelessRecipe(obj.getItemStack());
		info = new ArrayList<Integer>();
	}
	
	public CustomShaplessCraftingHelper(CustomItemStack  obj, int recipieID) { this(obj, recipieID, 0); }

	/**
	 * Adds only the id check, with no matching Bukkit ingredient.
	 */
	public void addCustomIngredient( int id) 		{ info.add(id); }
	public void addIngredient(Material mat)  		{ recipe.addIngredient(mat); }
	public void addIngredient(Material mat, int id) { recipe.addIngredient(mat);  addCustomIngredient(id); }
	public void addIngredient(CIF_ITEM item) 		{ recipe.addIngredient(item.customItem.getMaterial()); addCustomIngredient(item.id); }

	public void setPrice(int craftPrice) { price = craftPrice; }
	public int getPrice() {return price;}
	
	@Override
	public boolean checkRecipe(CraftingInventory inventory) 
	{
		// Slots already claimed by an earlier id, so one stack cannot satisfy two requirements;
		// stack amounts are not considered.
		HashMap<Integer, Boolean> used = new HashMap<>();
		
		for (int id : info) 
		{ 
			boolean hasItem = false;
			
			// Slots 1 to 9 are the grid; slot 0 is the result.
			for (int slot = 1; slot <= 9; slot++)
			{
				// Skips slots past the inventory's end; a player's 2x2 grid has size 5, so only
				// slots 1 to 4 are examined.
				if (slot <= inventory.getSize() - 1) 
				{
					if (!used.containsKey(slot) || !used.get(slot)) 
					{
						ItemStack origonal = inventory.getItem(slot);
						
						if (origonal != null && origonal.getType() != Material.AIR)
						{
							CustomItemStack item = new CustomItemStack(origonal);
							
							if (item != null && item.getType() != Material.AIR)
							{
								int cid = item.getNBTInt("cif_id", -1);
								
								if (cid == id) 
								{
									used.put(slot, true);
									hasItem = true;
									break;
								}
							}
						}
					}
				} 	
			}
			
			
			// Fails on the first unmet id; with ids [7, 7] and one slot holding id 7, the second
			// lookup finds no free slot and returns false.
			if (!hasItem) return false; 
		}
	
		return true; 
	}
	
	public int getRecipeID() {return id;}
	public Recipe getRecipe() { return recipe; }
}
