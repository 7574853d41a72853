/*
 * Wraps a Bukkit ShapedRecipe whose result stack carries a RecipieID NBT tag, and records which
 * grid slots must hold a specific custom item id. Callers set the shape on recipe before calling
 * the id-aware setIngredient, because that overload maps the key through the current shape to slot
 * numbers. checkRecipe then compares the cif_id tag of each recorded slot.
 */
package com.github.obtatro.cif.crafting;

import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItemStack;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

public class CustomShapedCraftingHelper  implements CustomCraftingHelperInterface
{
	public int id;
	public int price;
	
	public ShapedRecipe recipe;
	/**
	 * Maps grid slot (1 to 9) to the cif_id that slot must carry.
	 */
	private HashMap<Integer, Integer> info;
	
	public CustomShapedCraftingHelper(CustomItemStack  obj, int recipieID, int craftPrice) 
	{ 
		id = recipieID; 
		price = craftPrice; 
		
		// The tag is set before the result stack is taken, so the recipe's output carries it.
		obj.setNBTInt("RecipieID", id);
		
		recipe = new ShapedRecipe(obj.getItemStack());
		
		info = new HashMap<Integer, Integer>(); 
	}
	
	public CustomShapedCraftingHelper(CustomItemStack  obj, int recipieID) { this(obj, recipieID, 0); }
	
	public void setCustomIngredient(int slot, int id) { info.put(slot, id); }
	public void setPrice(int craftPrice) { price = craftPrice; }
	public int getPrice() {return price;}
	
	@Override
	public boolean checkRecipe(CraftingInventory inventory)
	{
		// Slots without an entry accept anything; their material is left to the vanilla recipe.
		// Slots 1 to 9 are the grid; slot 0 is the result.
		for (int slot = 1; slot <= 9; slot++)
		{
			if (info.containsKey(slot)) 
			{
				CustomItemStack item = new CustomItemStack(inventory.getItem(slot));
				
				if (item == null || item.getType() == Material.AIR) return false;
				else 
				{
					int id = item.getNBTInt("cif_id", -1);
					
					// A stack without a cif_id tag reads as -1 and fails here.
					if (id != info.get(slot)) return false;
				}
			}
		}
		
		return true; 
	}
	
	public int getRecipeID() {return id;}
	public Recipe getRecipe() { return recipe; }
	
	public void setIngredient(char key, Material ingredient) { recipe.setIngredient(key, ingredient); }
	public void setIngredient(char key, Material ingredient, int id) 
	{ 
		recipe.setIngredient(key, ingredient);
		
		int i = 1; //Slot numbering starts at 1, after the result slot.
		// Counts characters across the rows in order; with shape "ege","grg","ege" and key 'e',
		// slots 1, 3, 7 and 9 are recorded.
		for (String line : recipe.getShape())
			for (int j = 0; j < line.length(); j++) 
			{
				if (line.charAt(j) == key ) setCustomIngredient(i, id);
				++i;
			}
	}
	
	public void setIngredient(char key, CIF_ITEM item) { setIngredient(key, item.customItem.getMaterial() , item.id); }
	
}
