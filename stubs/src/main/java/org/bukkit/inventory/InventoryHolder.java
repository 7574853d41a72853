// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.inventory;

public interface InventoryHolder
{
	public Inventory getInventory();
}
