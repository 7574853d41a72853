/*
 * Defines a powered emerald item named Capacitive Crystal, with empty lore and a default maximum
 * energy of 5000. It refuses placement into the two trade input slots of a merchant inventory. It
 * also builds its shaped crafting recipe from magic emeralds, redstone blocks and glowstone dust.
 */
package com.github.obtatro.cif.ingredients;

import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.PoweredItem;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftInventoryMerchant;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;

public class CapacitiveCrystal extends PoweredItem implements Listener
{
	public String getName(CustomObject obj) 		{ return "Capacitive Crystal"; }
	
	public List<String> getLore(CustomObject obj) 
	{ 
		ArrayList<String> lore = new ArrayList<String>();

		return lore;
	}

	public Material getMaterial() { return Material.EMERALD; }
	public double getDefaultMaxEnergy(CustomObject obj) { return 5000; }

	public boolean placeIntoInventory(HumanEntity whoClicked, CustomItemStack item,  Inventory inventory, int rawSlot, int slot)
	{
		if (inventory instanceof CraftInventoryMerchant) 
		{
			// Raw slots 0 and 1 of a merchant inventory are the trade inputs.
			if (rawSlot == 0 || rawSlot == 1) return false;
		}
		return true;
	}


	@Override
	public void RegisterCraftingRecipies()
	{
		CustomItemStack craftItem = newCustomObject(1);

		// Recipe id 0 with a price of 0.
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);
		
		// The shape must be set before the id-aware setIngredient, which reads it to place the
		// custom emerald check on corner slots 1, 3, 7 and 9; the redstone and glowstone slots
		// accept any item of that material.
		craftRecipie.recipe.shape("ege","grg","ege");
		craftRecipie.setIngredient('e', CIF_ITEM.IN_MAGIC_EMERALD);
		craftRecipie.setIngredient('r', Material.REDSTONE_BLOCK);
		craftRecipie.setIngredient('g', Material.GLOWSTONE_DUST);

		addRecipe(craftRecipie);
	}


}
