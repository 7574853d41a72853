/*
 * A powered stick item for farming. On a right-click without sneaking, it works through the 3x3
 * square of blocks at the clicked block's height: crops and stems are set to data 7, saplings are
 * grown into trees, a cactus gains one block when the space above is air, and grass or dirt
 * becomes farmland. Each crop, tree or cactus change costs 100 energy from a 2500 maximum, and
 * tilling costs nothing. The loop stops as soon as hasPower(item, 5) fails, and the stack with
 * whatever charge is left goes back into the main hand.
 */
package com.github.obtatro.cif.tools;

import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.PoweredItem;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class FarmingWand extends PoweredItem {

	@Override
	public double getDefaultMaxEnergy(CustomObject obj) {
		return 2500D;
	}

	@Override
	public String getName(CustomObject obj) {
		return "Farmers Wand";
	}

	@Override
	public boolean canStack(CustomObject obj) {
		return false;
	}

	@Override
	public Material getMaterial() {
		return Material.STICK;
	}

	@Override
	public List<String> getLore(CustomObject obj) {
		ArrayList<String> lore = new ArrayList<String>();
		if (obj == null) return lore;
		lore.add("Grows crops in a 3*3 area.");
		lore.add(getPowerLore(obj));
		return lore;
	}

	@Override
	public List<String> getCraftingLore(CustomObject obj) {
		return getLore(obj);
	}

	@Override
	public void RegisterCraftingRecipies() {
		CustomItemStack craftItem = newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);
		craftRecipie.recipe.shape("beb", " w ", " w ");
		craftRecipie.setIngredient('b', Material.BONE);
		craftRecipie.setIngredient('w', CIF_ITEM.BL_BLESSED_WOOD);
		craftRecipie.setIngredient('e', CIF_ITEM.IN_ENERGY_CRYSTAL);
		addRecipe(craftRecipie);
	}

	@Override
	public boolean onRightClickBlock(CustomItemStack item, Player ply, Block clickedBlock, BlockFace blockFace) {
		// Sneaking returns false at once, before any block is touched or any energy is checked.
		if (ply.isSneaking()) return false;

		// x and z each run from -1 to 1, so nine blocks are visited with the clicked block at
		// (0,0).
		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				boolean used = false;
				// Checked before each of the nine blocks, so running low part-way returns false
				// after earlier blocks have already changed, and hands back what is left.
				if (!hasPower(item, 5)) {
					ply.getInventory().setItemInMainHand(item.getItemStack());
					return false;
				}
				Block block = clickedBlock.getRelative(x, 0, z);
				Material m = block.getType();
				if (m == Material.CARROT || m == Material.MELON_STEM || m == Material.POTATO
						|| m == Material.PUMPKIN_STEM) {
					used = true;
					// Data 7 is written whatever the current value is, so a crop that is already
					// at 7 is still charged 100.
					block.setData((byte) 7);
				} else if (m == Material.SAPLING) {
					int data = block.getData();
					// Sapling data picks the tree: 1 gives redwood, 2 birch, 3 jungle, 4 acacia
					// and 5 dark oak, while 0 or any other value keeps the default TREE.
					TreeType type = TreeType.TREE;
					if (data == 1) {
						type = TreeType.REDWOOD;
					} else if (data == 2) {
						type = TreeType.BIRCH;
					} else if (data == 3) {
						type = TreeType.JUNGLE;
					} else if (data == 4) {
						type = TreeType.ACACIA;
					} else if (data == 5) {
						type = TreeType.DARK_OAK;
					}
					Location loc = block.getLocation();
					// The sapling becomes a log of the same data before the tree is generated from
					// that spot. Energy is charged only when generateTree reports success, else
					// the sapling is put back.
					block.setType(Material.LOG);
					block.setData((byte) data);
					used = loc.getWorld().generateTree(loc, type);
					if (!used) {
						block.setType(Material.SAPLING);
						block.setData((byte) data);
					}
				} else if (m == Material.CACTUS) {
					Block above = block.getRelative(BlockFace.UP);
					// Only one cactus block is added per click, however tall the cactus already
					// is.
					if (above != null && above.getType() == Material.AIR) {
						used = true;
						above.setType(Material.CACTUS);
					}
				} else if (m == Material.GRASS || m == Material.DIRT) {
					// Tilling leaves used false, so it costs no energy, but it still only happens
					// while the hasPower check at the top of the loop passes.
					block.setType(Material.SOIL);
				}

				if (used) {
					takeEnergy(item, 100.0);
				}
			}
		}
		// The wand in hand is given the energy it has left.
		ply.getInventory().setItemInMainHand(item.getItemStack());
		return true;
	}

}
