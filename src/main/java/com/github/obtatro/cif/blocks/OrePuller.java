/*
 * Defines a powered custom block that, on each think, scans every column of its own chunk from its
 * own height down to Y 1. It moves raw ore blocks upward by swapping each one with the first block
 * above it that is neither an ore nor in the tiled list. Each swap costs 5 RE through
 * consumeEnergy from PoweredBlock, whose NBT-backed energy also feeds the lore and the redstone
 * right-click readout. The number of ores met in the last pass is saved as the tile's "ores" NBT
 * int, which the right-click handler reads back.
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
import org.bukkit.entity.Player;
import org.bukkit.inventory.CraftingInventory;

public class OrePuller extends PoweredBlock implements PoweredObject{
	@Override
	public String getName(CustomObject obj)
	{
		return "Ore Puller";
	}

	
	@Override
	public boolean canStack(CustomObject obj)
	{
		return false;
	}

	@Override
	public Material getMaterial()
	{
		return Material.PISTON_BASE;
	}

	@Override
	public List<String> getLore(CustomObject obj)
	{
		ArrayList<String> lore = new ArrayList<String>();
		
		// A null object gets an empty list, so addPowerLore never has to read energy from nothing.
		if (obj == null)
			return lore;

		lore.add(ChatColor.WHITE.toString() + "Pulls raw ores to surface level.");
		lore.add(ChatColor.DARK_RED.toString() + "R-Click with redstone-dust to view info, when placed.");

		addPowerLore(obj, lore);	

		return lore;
	}
	
	@Override
	public double getTransferPriority(CustomObject obj)
	{
		return 10D;
	}
	
	@Override
	public double getDefaultMaxEnergy(CustomObject obj)
	{
		// 25 * 100 * 10 is 25000 RE, the same figure as the cap that
		// PoweredBlock.prepareCraftingRecipe clamps crafted capacity to.
		return 25 * 100 * 10; 
	}
	
	@Override
	public void RegisterCraftingRecipies()
	{
		CustomItemStack craftItem = newCustomObject(1);
		CustomShapedCraftingHelper craftRecipie;

		craftRecipie = new CustomShapedCraftingHelper(craftItem, 0, 0);

		// Rows read top to bottom: ender pearl, nether star, ender pearl; diamond block, diamond
		// pickaxe, diamond block; BL_BATTERY, BL_COMP_HOPPER, BL_BATTERY.
		craftRecipie.recipe.shape("lsl", "dpd", "bhb");

		craftRecipie.setIngredient('l', Material.ENDER_PEARL);
		craftRecipie.setIngredient('s', Material.NETHER_STAR);
		craftRecipie.setIngredient('d', Material.DIAMOND_BLOCK);
		craftRecipie.setIngredient('h', CIF_ITEM.BL_COMP_HOPPER);
		craftRecipie.setIngredient('p', Material.DIAMOND_PICKAXE);
		craftRecipie.setIngredient('b', CIF_ITEM.BL_BATTERY);

		addRecipe(craftRecipie);
	}
	
	@Override
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID)
	{
		return super.prepareCraftingRecipe(item, inventory, recipieID);
	}
	
	@Override
	public boolean OnRightClickInteraction(CustomTileEntity block, Player ply, CustomItemStack item, BlockFace blockFace)
	{
		// Any item other than redstone returns true with no message; with redstone, energy and
		// capacity are cut to ints (1234.9 shows as 1234), and the count reads 0 before any think
		// has stored one.
		if (item.getType() != Material.REDSTONE)
			return true;
		
		String msg = "Ore Puller";
		msg += " " + (int) getEnergy(block);
		msg += " / " + (int) getMaxEnergy(block);
		msg += " (RE)";

		ply.sendMessage(msg);
		
		msg = "Last iteration pulled ";
		msg += block.getNBTInt("ores", 0);
		msg += " ores upwards.";
		
		ply.sendMessage(msg);
		
		return false;
	}
	
	
	/**
	 * Ore types the scan moves; the upward search also climbs past them, so an ore is never
	 * swapped with another ore.
	 */
	protected static ArrayList<Material> ores = new ArrayList<Material>();
	/**
	 * Types the upward search climbs past instead of swapping with, so these blocks are never
	 * pulled down into an ore's old spot.
	 */
	protected static ArrayList<Material> tiled = new ArrayList<Material>();
	
	static
	{
		ores.add(Material.COAL_ORE);
		ores.add(Material.DIAMOND_ORE);
		ores.add(Material.EMERALD_ORE);
		ores.add(Material.GLOWING_REDSTONE_ORE);
		ores.add(Material.GOLD_ORE);
		ores.add(Material.IRON_ORE);
		ores.add(Material.LAPIS_ORE);
		ores.add(Material.QUARTZ_ORE);
		ores.add(Material.REDSTONE_ORE);
		
		tiled.add(Material.ACACIA_DOOR);
		tiled.add(Material.ACTIVATOR_RAIL);
		tiled.add(Material.ANVIL);
		tiled.add(Material.ARMOR_STAND);
		tiled.add(Material.BEACON);
		tiled.add(Material.BED);
		tiled.add(Material.BED_BLOCK);
		tiled.add(Material.BEDROCK);
		tiled.add(Material.BREWING_STAND);
		tiled.add(Material.BURNING_FURNACE);
		tiled.add(Material.CACTUS);
		tiled.add(Material.CAULDRON);
		tiled.add(Material.CHEST);
		tiled.add(Material.COMMAND);
		tiled.add(Material.COMMAND_CHAIN);
		tiled.add(Material.COMMAND_MINECART);
		tiled.add(Material.COMMAND_REPEATING);
		tiled.add(Material.DARK_OAK_DOOR);
		tiled.add(Material.DAYLIGHT_DETECTOR);
		tiled.add(Material.DAYLIGHT_DETECTOR_INVERTED);
		tiled.add(Material.DEAD_BUSH);
		tiled.add(Material.DETECTOR_RAIL);
		tiled.add(Material.DIODE);
		tiled.add(Material.DIODE_BLOCK_OFF);
		tiled.add(Material.DIODE_BLOCK_ON);
		tiled.add(Material.DISPENSER);
		tiled.add(Material.DRAGON_EGG);
		tiled.add(Material.DROPPER);
		tiled.add(Material.ENCHANTMENT_TABLE);
		tiled.add(Material.END_CRYSTAL);
		tiled.add(Material.END_GATEWAY);
		tiled.add(Material.ENDER_CHEST);
		tiled.add(Material.ENDER_PORTAL);
		tiled.add(Material.ENDER_PORTAL_FRAME);
		tiled.add(Material.FURNACE);
		tiled.add(Material.HOPPER);
		tiled.add(Material.NOTE_BLOCK);
	}
	
	public void swapBlocks(Block first, Block second)
	{
		// Second's type and data are saved first because second is overwritten before first
		// receives them; data is the legacy byte value.
		Material secondMaterial = second.getType();
		byte data = second.getData();
		
		second.setType(first.getType());
		second.setData(first.getData());
		
		first.setType(secondMaterial);
		first.setData(data);
	}
	
	@Override
	public boolean onBlockThink(CustomTileEntity te, double upTime)
	{
		Location pos = te.getBlock().getLocation();
		Chunk chunk = pos.getChunk();
		
		// Only layers from the puller's own Y down to 1 are scanned, so an ore stops being moved
		// once it is above that height; Y 0 is never scanned.
		int top = pos.getBlockY();
		
		int limit = 0;
		
		scan:
		for (int x = 0; x < 16; x ++)
		{
			for (int z = 0; z < 16; z ++)
			{
				for(int y = top; y > 0; y --)
				{
					// x and z are chunk-relative, so the scan covers the whole chunk the puller
					// stands in, not an area centred on it.
					Block block = chunk.getBlock(x, y, z);
					
					if (ores.contains(block.getType()))
					{
						// The swapped ore lands above y, which this downward loop has already
						// passed, so each ore moves at most once per pass.
						Block next = block.getRelative(BlockFace.UP);
					
						while (tiled.contains(next.getType()) || ores.contains(next.getType()))
							next = next.getRelative(BlockFace.UP);
						
						// Post-increment: the first ore tests 0 and the eighteenth tests 17, so a
						// pass makes at most 17 swaps and limit is 18 when the cap is hit. The
						// count also includes the ore at which the scan stopped for lack of
						// energy.
						if (limit++ > 16)
							break scan;
						
						// Each swap costs 5 RE. When the charge runs out, the scan stops.
						if (consumeEnergy(te, 5))
							swapBlocks(block, next);
						else 
							break scan;
					}
				}	
			}
		}
		
		// Written even when no ore was found, so the readout then shows 0 rather than an older
		// count.
		te.setNBTInt("ores", limit);
		
		return nextThink(te, 0.5D);
	}
}
