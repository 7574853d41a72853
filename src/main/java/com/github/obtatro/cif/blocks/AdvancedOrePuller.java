/*
 * A powered block that, on each think, scans every column of the chunk it sits in, from 10 blocks
 * above itself down to y=1, for block types in the inherited ores set. Ore at or above the
 * puller's level goes into a hopper directly below the puller and is replaced with air. Deeper ore
 * is swapped with the first block above it that is neither ore nor in tiled, so it climbs over
 * later thinks. Each ore handled costs 5 energy. The scan stops once the count limit is passed or
 * energy runs out, stores the counter under "ores" and requests the next think with 0.25.
 */
package com.github.obtatro.cif.blocks;

import com.github.obtatro.cif.CIF_ITEM;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.PoweredObject;
import com.github.obtatro.cif.crafting.CustomShapedCraftingHelper;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Hopper;
import org.bukkit.inventory.ItemStack;

/**
 * Reuses OrePuller's ore handling with a default energy cap of 50000 and a transfer priority of
 * 10.
 */
public class AdvancedOrePuller extends OrePuller implements PoweredObject {

	@Override
	public String getName(CustomObject stack) {
		return "Advanced Ore Puller";
	}

	@Override
	public boolean canStack(CustomObject stack) {
		return false;
	}

	@Override
	public Material getMaterial() {
		return Material.PISTON_STICKY_BASE;
	}

	@Override
	public List<String> getLore(CustomObject obj) {
		ArrayList<String> lore = new ArrayList<String>();

		if (obj == null)
			return lore;

		// Lore lines are added only for a non-null object.
		lore.add(ChatColor.WHITE.toString() + "Pulls raw ores to surface level");
		lore.add(ChatColor.WHITE.toString() + "once in range a hopper can be used to");
		lore.add(ChatColor.WHITE.toString() + "extract the ore from the ground to the hopper.");

		this.addPowerLore(obj, lore);
		return lore;
	}

	@Override
	public double getDefaultMaxEnergy(CustomObject obj) {
		return 50000.00;
	}

	@Override
	public double getTransferPriority(CustomObject obj) {
		return 10D;
	}

	@Override
	public void RegisterCraftingRecipies() {
		CustomItemStack craftItem = this.newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);

		craftRecipie.recipe.shape("ooo", "ehe", "gcg");

		craftRecipie.setIngredient('o', CIF_ITEM.BL_ORE_PUSHER);
		craftRecipie.setIngredient('e', Material.ENDER_PEARL);
		craftRecipie.setIngredient('h', CIF_ITEM.BL_COMP_HOPPER);
		craftRecipie.setIngredient('g', Material.GOLD_BLOCK);
		craftRecipie.setIngredient('c', Material.ENDER_CHEST);

		this.addRecipe(craftRecipie);
	}

	public boolean collect(CustomTileEntity te, Material mat) {
		// Only a hopper directly below receives ore. Otherwise, or when the hopper is full, this
		// returns false and the ore stays put.
		Block block = te.getBlock().getRelative(BlockFace.DOWN);

		if (block.getType() == Material.HOPPER) {
			Hopper hopp = (Hopper) block.getState();

			// addItem returns the items that did not fit, so an empty result means the single ore
			// was stored.
			boolean stored = hopp.getInventory().addItem(new ItemStack(mat, 1)).isEmpty();

			// Writes the changed hopper state back to the world.
			hopp.update();
			return stored;
		}

		return false;
	}

	@Override
	public boolean onBlockThink(CustomTileEntity te, double upTime) {
		Location pos = te.getBlock().getLocation();
		Chunk chunk = pos.getChunk();

		int top = pos.getBlockY();
		int limit = 0;

		scan:
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				// x and z run over the chunk's 16 by 16 columns; for a puller at y=40, y runs from
				// 50 down to 1, and y=0 is never checked.
				for (int y = top + 10; y > 0; y--) {
					Block block = chunk.getBlock(x, y, z);

					if (ores.contains(block.getType())) {
						// Find the first block above that is neither ore nor a tiled block
						Block next = block.getRelative(BlockFace.UP);

						while (tiled.contains(next.getType()) || ores.contains(next.getType())) {
							next = next.getRelative(BlockFace.UP);
						}

						// Checked before the increment, so the 18th ore ends the scan; up to 17
						// ores, costing 85 energy, are handled per think.
						if (limit++ > 16 || !consumeEnergy(te, 5D))
							break scan;

						// Collection is tried only at or above the puller's level. If the hopper
						// is missing or full the ore stays, but its energy is already spent.
						if (y >= top && this.collect(te, block.getType()))
							block.setType(Material.AIR);
						else if (y < top)
							this.swapBlocks(block, next);
					}
				}
			}
		}

		// The stored count includes the ore that ended the scan, so it reads 18 when the limit
		// stopped it.
		te.setNBTInt("ores", limit);
		return this.nextThink(te, 0.25D);
	}
}
