// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/** Each cell holds the material its shape letter names; a space is an empty cell. */
public class ShapedRecipe implements Recipe
{
	private final ItemStack result;
	private String[] shape = {};
	private final Map<Character, Material> ingredients = new HashMap<Character, Material>();

	public ShapedRecipe(ItemStack result)
	{
		this.result = result.clone();
	}

	@Override
	public ItemStack getResult()
	{
		return result.clone();
	}

	public ShapedRecipe shape(String... rows)
	{
		shape = rows.clone();
		return this;
	}

	public String[] getShape()
	{
		return shape.clone();
	}

	public ShapedRecipe setIngredient(char key, Material ingredient)
	{
		ingredients.put(key, ingredient);
		return this;
	}

	@Override
	public boolean matches(CraftingInventory inventory)
	{
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 3; column++)
			{
				char key = row < shape.length && column < shape[row].length() ? shape[row].charAt(column) : ' ';
				Material wanted = ingredients.get(key);
				ItemStack item = inventory.getItem(1 + row * 3 + column);
				if (wanted == null ? item != null : item == null || item.getType() != wanted)
					return false;
			}
		return true;
	}
}
