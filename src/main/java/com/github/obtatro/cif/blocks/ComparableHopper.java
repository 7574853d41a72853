/*
 * Defines a hopper block item that filters what passes through it, in a plain or an inverted
 * variant chosen by the inverse flag. Insertion and extraction both scan the block's live hopper
 * inventory and match stacks by material and durability, so an empty hopper lets nothing in. Each
 * think, a single item sitting in the first slot is moved behind the other stacks. The next think
 * is put off while a player has the inventory open.
 */
package com.github.obtatro.cif.blocks;

import com.github.obtatro.cif.CustomBlock;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.block.Hopper;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ComparableHopper extends CustomBlock {

	public ComparableHopper() {
		// Registers the inverse flag that getName reads and prepareCraftingRecipe writes.
		addBooleanPropery("inverse");
	}

	@Override
	public String getName(CustomObject obj) {
		if (obj.getNBTBool("inverse", false))
			return "Inverted Comparable Hopper";
		return "Comparable Hopper";
	}

	@Override
	public boolean canStack(CustomObject obj) { return true; }

	@Override
	public Material getMaterial() {
		return Material.HOPPER;
	}
	
	@Override
	public List<String> getLore(CustomObject obj) {
		ArrayList<String> lore = new ArrayList<String>();
		// A null object gets an empty lore list instead of the three descriptive lines.
		if(obj == null) return lore;

		lore.add(ChatColor.WHITE.toString() + "A hopper that filters.");
		lore.add(ChatColor.WHITE.toString() + "Doesn't eject the last item in a stack.");
		lore.add(ChatColor.WHITE.toString() + "Doesn't accept items it doesn't already have.");
		
		return lore;
	}

	/**
	 * Scans every slot of the destination hopper and returns true at the first stack whose
	 * material and durability equal the incoming item's. Amounts are never compared, so a single
	 * matching item is enough.
	 */
	public boolean canInsert(CustomTileEntity dest, CustomTileEntity source, ItemStack item) {
		Hopper hopper = (Hopper) dest.getBlock().getState();
		Inventory inv = hopper.getInventory();

		for(int s = 0; s < inv.getSize(); s++){
			ItemStack i = inv.getItem(s);

			if(i != null && i.getType() == item.getType() && i.getDurability() == item.getDurability())
				return true;
		}

		return false;
	}

	@Override
	public boolean pipeItem(CustomTileEntity dest, CustomTileEntity source, ItemStack item) {
		return canInsert(dest, source, item);
	}
	
	/**
	 * Sums the amounts of matching stacks in the source hopper and returns true whenever the sum
	 * is above zero. For example, one matching stack of amount 1 gives c = 1 and the push is
	 * allowed.
	 */
	public boolean canEject(CustomTileEntity source, CustomTileEntity dest, ItemStack item) {
		Hopper hopper = (Hopper) source.getBlock().getState();
		Inventory inv = hopper.getInventory();
		
		int c = 0;
		for(int s = 0; s < inv.getSize(); s++){
			ItemStack i = inv.getItem(s);
			
			if(i != null && i.getType() == item.getType() && i.getDurability() == item.getDurability())
				c += i.getAmount();
		}
		
		if(c > 0) return true;
		
		return false;
	}

	@Override
	public boolean pushItem(CustomTileEntity source, CustomTileEntity dest, ItemStack item) {
		return canEject(source, dest, item);
	}

	@Override
	public boolean onBlockThink(CustomTileEntity te, double upTime) {
		Hopper hopper = (Hopper) te.getBlock().getState();
		Inventory inv = hopper.getInventory();

		// While any player views the inventory the slots are left untouched, and the next think is
		// requested at 2 rather than 1.
		if(inv.getViewers().size() > 0)
			return nextThink(te, 2d);

		ItemStack first = inv.getItem(0);

		// Rotation only happens when slot 0 holds a real item with an amount of exactly one.
		if(first != null && first.getType() != Material.AIR && first.getAmount() == 1) {
			// o is how far later stacks shift down. It starts at 1 for the vacated first slot and
			// grows with each empty slot found. With five slots holding A(1), B, empty, D, E, the
			// loop leaves B, D and E in slots 0 to 2, o ends at 2, and A is written to slot 3.
			int o = 1;

			for(int s = 1; s < inv.getSize(); s++){
				ItemStack i = inv.getItem(s);

				if(i != null){
					// The slot it came from is emptied, so no item is left twice.
					inv.setItem(s - o, i);
					inv.setItem(s, null);
				} else {
					// An empty slot is filled with air and bumps o, so a later stack overwrites
					// that position and the gap closes.
					inv.setItem(s - o, new ItemStack(Material.AIR));
					o++;
				}
			}

			// size - o is the first slot after the compacted stacks, where the single item is
			// placed.
			inv.setItem(inv.getSize() - o, first);
		}

		return nextThink(te, 1d);
	}

	@Override
	public void RegisterCraftingRecipies() {
		// Normal
		CustomItemStack craftItem = newCustomObject(1);
		// The second constructor argument is 0 here and 1 for the inverse recipe, matching the
		// recipieID values that prepareCraftingRecipe tests.
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);
		
		// Redstone goes in the corners, gold in the top and bottom middle, and comparators on
		// either side of a vanilla hopper.
		craftRecipie.recipe.shape("rgr", "chc", "rgr");
		craftRecipie.recipe.setIngredient('r', Material.REDSTONE);
		craftRecipie.recipe.setIngredient('c', Material.REDSTONE_COMPARATOR);
		craftRecipie.recipe.setIngredient('g', Material.GOLD_INGOT);
		craftRecipie.recipe.setIngredient('h', Material.HOPPER);

		addRecipe(craftRecipie);

		// Inverse (built but not registered)
		CustomShapedCraftingHelper inverseRecipie = new CustomShapedCraftingHelper(craftItem, 1, 0);

		inverseRecipie.recipe.shape("rgr", "chc", "rgr");
		inverseRecipie.recipe.setIngredient('r', Material.REDSTONE_TORCH_OFF);
		inverseRecipie.recipe.setIngredient('c', Material.REDSTONE_COMPARATOR);
		inverseRecipie.recipe.setIngredient('g', Material.GOLD_INGOT);
		inverseRecipie.recipe.setIngredient('h', Material.HOPPER);
	}

	@Override
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID) {
		CustomItemStack crafted = super.prepareCraftingRecipe(item, inventory, recipieID);
		
		// Recipe id 1 yields the inverted variant; any other id yields a hopper with inverse set
		// to false.
		crafted.setNBTBool("inverse", recipieID == 1);
		
		return crafted;
	}

}
