// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit.v1_11_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Moves a stack to and from the server's item, tag and all; both ways make a copy. */
public class CraftItemStack
{
	public static net.minecraft.server.v1_11_R1.ItemStack asNMSCopy(ItemStack original)
	{
		return new net.minecraft.server.v1_11_R1.ItemStack(original == null ? new ItemStack(Material.AIR) : original.clone());
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_11_R1.ItemStack original)
	{
		return original.getBukkitStack().clone();
	}
}
