/*
 * Base class for placeable custom items, whose hooks receive a CustomTileEntity and by default
 * allow the action or do nothing. Placing a block stamps it with its id and copies declared
 * properties from the item. blockThink gates onBlockThink by the stored next_think time.
 */
package com.github.obtatro.cif;

import org.bukkit.block.BlockFace;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CustomBlock extends CustomItem
{
	// **********************************************************************//
	// Block events.
	// **********************************************************************//

	public boolean canPlace(CustomItemStack item, CustomTileEntity block, Player player)
	{
		return true;
	}
	
	public void placeCustomBlock(CustomItemStack item, CustomTileEntity block, Player player)
	{		
		// The cif_id tag ties the tile entity back to this item's id. Only properties declared
		// with the add...Propery methods are copied from the item stack.
		block.setNBTInt("cif_id", getID());        
		CopyProperties(item, block);
	}

	public void onPlaced(CustomItemStack item, CustomTileEntity block, Player player)
	{
	}

	public CustomItemStack onDropCustomItem(CustomTileEntity block, Player ply, CustomItemStack drop)
	{
		return drop;
	}

	public int getDroppedExp(CustomTileEntity block, int exp)
	{
		return exp;
	}

	public boolean OnLeftClickInteraction(CustomTileEntity block, Player ply, CustomItemStack item,
			BlockFace blockFace)
	{
		return true;
	}

	public boolean OnRightClickInteraction(CustomTileEntity block, Player ply, CustomItemStack item,
			BlockFace blockFace)
	{
		return true;
	}
	
	public boolean openInventory(HumanEntity player, Inventory inventory, CustomTileEntity block)
	{
		return true;
	}
	
	public boolean InventoryClick(CustomTileEntity block, HumanEntity whoClicked, Inventory inventory, InventoryAction act, int slot, ItemStack item)
	{
		return true;
	}
	
	public void closeInventory(HumanEntity player, Inventory inventory, CustomTileEntity block)
	{
	}

	
	public boolean blockThink(CustomTileEntity obj, double upTime)
	{
		boolean run = false;
		// Runs when next_think is unset (0), already passed, or more than 300 ahead of upTime.
		// With upTime 500, a next of 510 waits, 490 runs, and 900 runs because 400 exceeds 300.
		double next = obj.getNBTDouble("next_think", 0);
		if(next == 0.0D) run = true;
		else if(next - upTime > 300) run = true;
		else if(next < upTime) run = true;
		
		if(run){
			// Exceptions from the subclass hook are reported through showDebug and count as a
			// false result.
			try {
				return onBlockThink(obj, upTime);
			} catch (Exception e) {
				CIFPlugin.getCIF().showDebug(obj.getCustomItem(), "onItemThink" , e);
				return false;
			}
		}
		
		return false;

	}
	
	public boolean onBlockThink(CustomTileEntity te, double upTime){
		return false;
	}
	
	public boolean pipeItem(CustomTileEntity dest, CustomTileEntity source, ItemStack item){
		return true;
	}
		
	public boolean pushItem(CustomTileEntity source, CustomTileEntity dest, ItemStack item){
		return true;
	}
	
}
