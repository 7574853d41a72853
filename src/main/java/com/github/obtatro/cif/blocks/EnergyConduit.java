/*
 * Defines an iron-block energy conduit that stores up to 100 energy, reports a transfer rate of
 * 100 and a priority of 0, and on every think balances its charge with whatever lies on each block
 * face. Its one recipe yields four conduits. Thinks are requested at 0.1, ten times as often as
 * the generator's interval of 1.
 */
package com.github.obtatro.cif.blocks;

import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.CraftingInventory;

public class EnergyConduit extends PoweredBlock {

	public EnergyConduit() {
	}

	@Override
	public String getName(CustomObject obj) {
		// The name depends on an input flag, which defaults to false when it is absent.
		if (obj.getNBTBool("input", false))
			return "Energy Input conduit";
		return "Energy Conduit";
	}

	@Override
	public boolean canStack(CustomObject obj) { return true; }

	@Override
	public Material getMaterial() {
		return Material.IRON_BLOCK;
	}

	@Override
	public void RegisterCraftingRecipies() {
		// Normal
		CustomItemStack craftItem = newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);

		// Glass goes in the corners, iron ingots on the edges and a gold ingot in the centre.
		craftRecipie.recipe.shape("gig", "ili", "gig");
		craftRecipie.setIngredient('g', Material.GLASS);
		craftRecipie.setIngredient('i', Material.IRON_INGOT);
		craftRecipie.setIngredient('l', Material.GOLD_INGOT);

		addRecipe(craftRecipie);
	}

	@Override
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID) {
		item = super.prepareCraftingRecipe(item, inventory, recipieID);
		
		// Recipe 0 turns the crafted object into a stack of four.
		if(recipieID == 0)
			item.setAmount(4);

		return item;
	}

	@Override
	public double getTransferPriority(CustomObject obj) {
		return 0d;
	}

	@Override
	public double getTransferRate(CustomObject obj) {
		return 100d;
	}

	@Override
	public double getDefaultMaxEnergy(CustomObject obj) {
		return 100d;
	}

	@Override
	public boolean onBlockThink(CustomTileEntity te, double upTime) {
		powerAdjcent(te, upTime);

		return nextThink(te, 0.1d);
	}

	private void powerAdjcent(CustomTileEntity te, double upTime) {
		// Iterates over every BlockFace constant, which in Bukkit includes diagonals and SELF as
		// well as the six sides.
		for(BlockFace face : BlockFace.values())
			balancePowerWithAdjcent(te, face);
	}
}
