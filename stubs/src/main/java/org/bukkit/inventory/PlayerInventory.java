// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory
{
	private int heldSlot;

	public PlayerInventory(HumanEntity holder)
	{
		super(holder, 36);
	}

	public ItemStack getItemInMainHand()
	{
		ItemStack item = getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInMainHand(ItemStack item)
	{
		setItem(heldSlot, item);
	}

	public void setHeldItemSlot(int slot)
	{
		heldSlot = slot;
	}
}
