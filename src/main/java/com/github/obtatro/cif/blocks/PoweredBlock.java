/*
 * Base class for custom blocks that hold energy (RE), kept as two NBT doubles, "en_held" and
 * "en_capacity". Both are seeded from the default getters when an object is created and read back
 * with those defaults as fallback. Crafting pools the energy and capacity of powered ingredients
 * into the result, under a cap of 25000 RE. The transferEnergy overloads clamp an amount to the
 * receiver's free space and the sender's charge, then debit the sender through consumeEnergy
 * before crediting the receiver. balancePowerWithAdjcent uses transfer priority and fill ratio to
 * decide whether, and how much, to push to a neighbour.
 */
package com.github.obtatro.cif.blocks;

import com.github.obtatro.cif.CustomBlock;
import com.github.obtatro.cif.CustomItem;
import com.github.obtatro.cif.CustomItemStack;
import com.github.obtatro.cif.CustomObject;
import com.github.obtatro.cif.CustomTileEntity;
import com.github.obtatro.cif.PoweredObject;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class PoweredBlock extends CustomBlock implements PoweredObject
{
	
	public PoweredBlock()
	{
		// Registers both energy keys as double properties; every energy read and write below goes
		// through these two names.
		addDoublePropery("en_held");
		addDoublePropery("en_capacity");
	}
	
	@Override
	public void onCreation(CustomObject obj)
	{
		obj.setNBTDouble("en_held", getDefaultEnergy(obj));
		obj.setNBTDouble("en_capacity", getDefaultMaxEnergy(obj));
	}

	@Override
	public CustomItemStack prepareCraftingRecipe(CustomItemStack item, CraftingInventory inventory, int recipieID)
	{
		// Example: two powered ingredients at 10000/20000 each sum to 20000 stored and 40000
		// capacity; capacity is clamped to 25000 and stored stays 20000. Empty slots and
		// non-powered items add nothing, so a recipe without a powered ingredient yields 0/0.
		double stored = 0;
		double capacity = 0;
		
		for(ItemStack i : inventory.getContents())
		{
			if (i == null || i.getType() == Material.AIR)
				continue;

			CustomItemStack stack = new CustomItemStack(i);
			CustomItem cifItem = stack.getCustomItem();

			if (cifItem instanceof PoweredObject)
			{
				PoweredObject cifPowered = (PoweredObject) cifItem;
				
				stored += cifPowered.getEnergy(stack);
				capacity += cifPowered.getMaxEnergy(stack);
			}
		}
		
		double absolute = getAbsoluteMaxEnergy(item);
	
		if (capacity > absolute)
			capacity = absolute;
		
		// Stored is clamped after capacity, so the result never holds more than its own capacity.
		if (stored > capacity)
			stored = capacity;
		
		setEnergy(item, stored);
		setMaxEnergy(item, capacity);
		
		return item;
	}
	
	public void addPowerLore(CustomObject obj,  ArrayList<String> lore)
	{
		lore.add(ChatColor.DARK_PURPLE.toString() + "Energy" + ChatColor.WHITE.toString() + ": " + getEnergy(obj) + "/" + getMaxEnergy(obj) + "(RE)");
	}
	
	/**
	 * Compared in balancePowerWithAdjcent: a lower-priority block pushes into a higher-priority
	 * neighbour, never the reverse.
	 */
	public double getTransferPriority(CustomObject obj)
	{
		return 0D;
	}
	
	/**
	 * Default per-call limit for the overloads that take no amount and for balancing.
	 */
	public double getTransferRate(CustomObject obj)
	{
		return 500D;
	}
	
	@Override
	public double getDefaultEnergy(CustomObject obj)
	{
		return 0;
	}
	
	@Override
	public double getDefaultMaxEnergy(CustomObject obj)
	{
		return 0;
	}
	
	
	@Override
	public double getEnergy(CustomObject obj)
	{
		return obj.getNBTDouble("en_held", getDefaultEnergy(obj));
	}

	@Override
	public double getMaxEnergy(CustomObject obj)
	{
		return obj.getNBTDouble("en_capacity", getDefaultMaxEnergy(obj));
	}

	public double getAbsoluteMaxEnergy(CustomObject obj)
	{
		// 100 * 250 = 25000 RE; this cap is applied only in prepareCraftingRecipe.
		return 100 * 250;
	}

	@Override
	public void setEnergy(CustomObject obj, double e)
	{
		obj.setNBTDouble("en_held", e);
	}

	@Override
	public void setMaxEnergy(CustomObject obj, double e)
	{
		obj.setNBTDouble("en_capacity", e);
	}

	public boolean consumeEnergy(CustomObject obj, double e)
	{
		// The check comes before the write, so a failed call leaves the stored energy untouched;
		// an exact match, such as 5 of 5, succeeds and leaves 0.
		double energy = getEnergy(obj);

		if (energy < e)
			return false;

		setEnergy(obj, energy - e);

		return true;
	}
	
//	//-----------Transforming Energy------------\\\
	
	public double transferEnergy(CustomTileEntity from, CustomTileEntity to, double amount)
	{
		// Example: a receiver at 900/1000 asked for 500 has 100 of room; a sender holding 60 cuts
		// that to 60. preInsertPower may lower it further, and an amount of 0 returns before
		// anything is written.
		if (to == null) return 0;
		
		CustomBlock source = from.getCustomBlock();
		
		if (source == null || !(source instanceof PoweredObject))
			return 0;
		
		CustomBlock dest = to.getCustomBlock();
		
		if (dest == null || !(dest instanceof PoweredObject))
			return 0;
		
		PoweredObject sourcePower = (PoweredBlock) source;
		PoweredObject destPower = (PoweredObject) dest;
			
		double held = destPower.getEnergy(to);
		
		double consumable = destPower.getMaxEnergy(to) - held;
		
		if (amount > consumable)
			amount = consumable;

		
		double output = sourcePower.getEnergy(from);
		
		if (amount > output)
			amount = output;
		
		if (dest instanceof PoweredBlock)
			amount = ((PoweredBlock) dest).preInsertPower(from, to, amount);

		if (amount == 0)
			return 0;

			
		// The debit uses this instance's consumeEnergy on from's NBT before the receiver is
		// credited, so a failed debit moves nothing; the credit adds amount to the held value read
		// before the hooks ran.
		if (!consumeEnergy(from, amount))
			return 0;
		
		destPower.setEnergy(to, held + amount);
		
		// postInsertPower runs only after both sides have been written.
		if (dest instanceof PoweredBlock)
			((PoweredBlock) dest).postInsertPower(from, to, amount);
		
		return amount;
	}
	
	
	public double transferEnergy(CustomTileEntity from, CustomItemStack to, double amount)
	{
		// Uses the same clamping as the tile overload, but no insert hooks are called; after the
		// stack is credited, refreshDisplay(false) is called on it.
		if (to == null) 
			return 0;
		
		CustomBlock source = from.getCustomBlock();
		
		if (source == null || !(source instanceof PoweredObject))
			return 0;
		
		CustomItem dest = to.getCustomItem();
		
		if (dest == null || !(dest instanceof PoweredObject))
			return 0;
		
		PoweredObject sourcePower = (PoweredBlock) source;
		PoweredObject destPower = (PoweredObject) dest;
			
		double held = destPower.getEnergy(to);
		
		double consumable = destPower.getMaxEnergy(to) - held;
		
		if (amount > consumable)
			amount = consumable;

		
		double output = sourcePower.getEnergy(from);
		
		if (amount > output)
			amount = output;

		if (amount == 0)
			return 0;
			
		if (!consumeEnergy(from, amount))
			return 0;
		
		destPower.setEnergy(to, held + amount);
		
		to.refreshDisplay(false);
		
		return amount;
	}
	
	
	public double transferEnergy(CustomTileEntity from, BlockFace face, double amount)
	{
		Block adj = from.getBlock().getRelative(face);
		
		// A null or air neighbour returns 0 before any wrapper is built; other blocks are wrapped
		// and passed on, where a block with no custom block also yields 0.
		if (adj == null || adj.getType() == Material.AIR)
			return 0;
		
		return transferEnergy(from, new CustomTileEntity(adj), amount);
	}
	
	/**
	 * Default hooks: pre returns the amount unchanged and post does nothing; only the tile-to-tile
	 * transfer calls them, on the receiving block.
	 */
	public void postInsertPower(CustomTileEntity source, CustomTileEntity dest, double amount) {}
	
	public double preInsertPower(CustomTileEntity source, CustomTileEntity dest, double amount) { return amount; }
	
	public double transferEnergy(CustomTileEntity from, CustomTileEntity to)
	{
		// Uses the sender's transfer rate, which is 500 RE unless overridden.
		return transferEnergy(from, to, getTransferRate(from));
	}
	
	public double transferEnergy(CustomTileEntity from, CustomItemStack to)
	{
		return transferEnergy(from, to, getTransferRate(from));
	}
	
	public double transferEnergy(CustomTileEntity from, BlockFace face)
	{
		return transferEnergy(from, face, getTransferRate(from));
	}
	
	public void balancePowerWithAdjcent(CustomTileEntity from, BlockFace face)
	{
		// Only PoweredBlock neighbours take part; with unequal priorities, energy moves only from
		// the lower side to the higher, up to the sender's rate.
		CustomTileEntity to = new CustomTileEntity(from.getBlock().getRelative(face));
		CustomBlock cBlock = to.getCustomBlock();
		
		if (!(cBlock instanceof PoweredBlock))
			return;
		
		PoweredBlock pBlock = (PoweredBlock) cBlock;
		
		double toPri = pBlock.getTransferPriority(to);
		double fromPri = getTransferPriority(from);
		
		if (fromPri < toPri)
		{
			transferEnergy(from,to, getTransferRate(from));
			return;
		}
		else if (fromPri > toPri)
			return;
		
		double perA = 0D,
			curA = getEnergy(from),
			maxA = getMaxEnergy(from);
		
		double perB = 0D,
			curB = getEnergy(to),
			maxB = getMaxEnergy(to);
		
		// An empty or zero-capacity side counts as 0 full, which also avoids dividing by zero.
		if (curA > 0 && maxA > 0)
			perA = curA / maxA;
		
		if (curB > 0 && maxB > 0)
			perB = curB / maxB;
		
		// The fill-ratio gap, measured in the neighbour's RE: under 5 RE moves nothing.
		if (maxB * Math.abs(perA - perB) < 5)
			return;
		
		// Only the fuller side pushes. Example: 800/1000 beside 200/1000 gives a gap of 0.6; half
		// of it, 0.3, times 1000 is 300 RE, under the 500 cap, leaving both at 500/1000.
		if (perA > perB)
		{
			double rateAsPer = (perA - perB) * 0.5D;
			double rate = maxB * rateAsPer;
			
			double max = getTransferRate(from);
			
			if (rate > max)
				rate = max;
			
			transferEnergy(from, to, rate);
		}
		
	}
	
//	//------------Static-Shortcuts-------------\\\

	private static PoweredObject getPoweredObject(CustomObject cifObj)
	{
		// Returns null both for objects with no custom item and for custom items that do not
		// implement PoweredObject.
		CustomItem customObj = cifObj.getCustomItem();
		
		if (customObj == null)
			return null;
		
		if (!(customObj instanceof PoweredObject))
			return null;
		
		return (PoweredObject) customObj;
	}
	
	public static boolean isFull(CustomObject cifObj)
	{
		// Objects that are not powered report false; anything at or above capacity counts as full,
		// including a 0/0 object.
		PoweredObject obj = getPoweredObject(cifObj);
		
		if (obj == null)
			return false;
		
		if (obj.getEnergy(cifObj) >= obj.getMaxEnergy(cifObj))
			return true;
		
		return false;
	}
}
