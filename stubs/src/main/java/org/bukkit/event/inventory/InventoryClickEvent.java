// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** The raw slot counts across the open view, top inventory first; the slot is inside the clicked inventory. */
public class InventoryClickEvent extends Event
{
	private final HumanEntity who;
	private final Inventory inventory;
	private final int rawSlot, slot;
	private final InventoryAction action;
	private final ItemStack cursor;

	public InventoryClickEvent(HumanEntity who, Inventory inventory, int rawSlot, int slot, InventoryAction action, ItemStack cursor)
	{
		this.who = who;
		this.inventory = inventory;
		this.rawSlot = rawSlot;
		this.slot = slot;
		this.action = action;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked()
	{
		return who;
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	public int getRawSlot()
	{
		return rawSlot;
	}

	public int getSlot()
	{
		return slot;
	}

	public InventoryAction getAction()
	{
		return action;
	}

	public ItemStack getCursor()
	{
		return cursor;
	}

	public ItemStack getCurrentItem()
	{
		return (rawSlot == slot ? inventory : who.getInventory()).getItem(slot);
	}
}
