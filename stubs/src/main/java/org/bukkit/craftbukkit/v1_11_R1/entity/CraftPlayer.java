// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import net.minecraft.server.v1_11_R1.Container;
import net.minecraft.server.v1_11_R1.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class CraftPlayer extends Player
{
	private final EntityPlayer handle = new EntityPlayer();

	public CraftPlayer(String name, Location location)
	{
		super(name, location);
	}

	public EntityPlayer getHandle()
	{
		return handle;
	}

	/** Each window opened gets the next window id. */
	@Override
	public boolean openInventory(Inventory inventory)
	{
		if (!super.openInventory(inventory))
			return false;
		handle.activeContainer = new Container(handle.activeContainer.windowId % 100 + 1);
		return true;
	}
}
