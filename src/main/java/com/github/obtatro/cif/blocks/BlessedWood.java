/*
 * A stackable wood block crafted from wood and magic emeralds. On a think, with a 1 in 4 chance,
 * it grows the block above it and the block above that, then requests its next think with 15.
 * growBlock ages carrot, potato, melon stem and pumpkin stem by one data step up to 7. It turns a
 * sapling into a tree of the type set by its data, adds one cactus block into air above a cactus,
 * and turns grass or dirt into SOIL.
 */
package com.github.obtatro.cif.blocks;

import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomBlock;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlessedWood extends CustomBlock {

	@Override
	public String getName(CustomObject obj) {
		return "Blessed Wood";
	}

	@Override
	public List<String> getLore(CustomObject obj) {
		return new ArrayList<String>();
	}

	@Override
	public List<String> getCraftingLore(CustomObject obj) {
		return getLore(obj);
	}

	@Override
	public boolean canStack(CustomObject stack) {
		return true;
	}

	@Override
	public int getBurnTime(CustomObject stack) {
		// A burn time of 1 is enough for canBurn to return true.
		return 1;
	}

	@Override
	public boolean canBurn(CustomObject stack) {
		if (this.getBurnTime(stack) > 0)
			return true;
		return false;
	}

	@Override
	public boolean isPlaceable(CustomObject stack) {
		// Always true, since this class extends CustomBlock.
		if (this instanceof CustomBlock)
			return true;
		return false;
	}

	@Override
	public Material getMaterial() {
		return Material.WOOD;
	}

	public void growBlock(Block block) {
		Material m = block.getType();

		if (m == Material.CARROT || m == Material.MELON_STEM || m == Material.POTATO || m == Material.PUMPKIN_STEM) {
			// 7 is the cap: data 6 becomes 7, and data 7 stays as it is.
			if (block.getData() < 7)
				block.setData((byte) (block.getData() + 1));
		} else if (m == Material.SAPLING) {
			int data = block.getData();
			TreeType type = TreeType.TREE;

			// Data 0, and any value above 5, keeps the plain TREE type.
			if (data == 1)
				type = TreeType.REDWOOD;
			else if (data == 2)
				type = TreeType.BIRCH;
			else if (data == 3)
				type = TreeType.JUNGLE;
			else if (data == 4)
				type = TreeType.ACACIA;
			else if (data == 5)
				type = TreeType.DARK_OAK;

			Location loc = block.getLocation();
			// The sapling becomes a log with the same data before the tree is generated at its
			// spot. When no tree grows, the sapling is put back.
			block.setType(Material.LOG);
			block.setData((byte) data);
			if (!loc.getWorld().generateTree(loc, type)) {
				block.setType(Material.SAPLING);
				block.setData((byte) data);
			}
		} else if (m == Material.CACTUS) {
			Block above = block.getRelative(BlockFace.UP);
			// Only one cactus block is added per call, and only into air; the height of the cactus
			// is not checked.
			if (above != null && above.getType() == Material.AIR)
				above.setType(Material.CACTUS);
		} else if (m == Material.GRASS || m == Material.DIRT)
			block.setType(Material.SOIL);
	}

	@Override
	public boolean onBlockThink(CustomTileEntity tileEnt, double upTime) {
		// Both coin flips must come up true, so growth happens on one think in four on average.
		if (this.getRandom().nextBoolean() && this.getRandom().nextBoolean()) {
			Block soil = tileEnt.getBlock().getRelative(BlockFace.UP);
			if (soil != null) {
				// The lower block is handled first, so dirt under a plant turns to SOIL before the
				// plant above it is grown in the same call.
				this.growBlock(soil);
				Block plant = soil.getRelative(BlockFace.UP);
				if (plant != null)
					this.growBlock(plant);
			}
		}

		return this.nextThink(tileEnt, 15D);
	}

	@Override
	public void RegisterCraftingRecipies() {
		CustomItemStack craftItem = this.newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);

		craftRecipie.recipe.shape("ewe", "wew", "ewe");

		craftRecipie.setIngredient('w', Material.WOOD);
		craftRecipie.setIngredient('e', CIF_ITEM.IN_MAGIC_EMERALD);

		this.addRecipe(craftRecipie);
	}
}
