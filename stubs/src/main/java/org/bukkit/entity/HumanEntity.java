// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity implements InventoryHolder
{
	private final PlayerInventory inventory = new PlayerInventory(this);
	private Inventory open;

	public HumanEntity(Location location, EntityType type)
	{
		super(location, type);
	}

	@Override
	public PlayerInventory getInventory()
	{
		return inventory;
	}

	/** InventoryOpenEvent fires; unless it is cancelled this entity becomes a viewer. */
	public boolean openInventory(Inventory inventory)
	{
		InventoryOpenEvent event = new InventoryOpenEvent(this, inventory);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return false;
		closeInventory();
		open = inventory;
		inventory.getViewers().add(this);
		return true;
	}

	public void closeInventory()
	{
		if (open == null)
			return;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, open));
		open.getViewers().remove(this);
		open = null;
	}

	/**
	 * A click: InventoryClickEvent fires with its action, slot and raw slot (the same for the top
	 * inventory); unless it is cancelled, a PLACE action puts the cursor into the clicked slot.
	 */
	public boolean click(Inventory inventory, int rawSlot, int slot, InventoryAction action, ItemStack cursor)
	{
		InventoryClickEvent event = new InventoryClickEvent(this, inventory, rawSlot, slot, action, cursor);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled())
			return false;
		if (action.name().startsWith("PLACE"))
			(rawSlot == slot ? inventory : this.inventory).setItem(slot, cursor);
		return true;
	}
}
