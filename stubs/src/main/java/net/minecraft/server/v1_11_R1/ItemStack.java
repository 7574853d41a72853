// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package net.minecraft.server.v1_11_R1;

/**
 * The server's item, wrapping a copy of a Bukkit stack whose tag it reads and writes.
 */
public class ItemStack
{
	private final org.bukkit.inventory.ItemStack stack;

	public ItemStack(org.bukkit.inventory.ItemStack stack)
	{
		this.stack = stack;
	}

	public org.bukkit.inventory.ItemStack getBukkitStack()
	{
		return stack;
	}

	public boolean hasTag()
	{
		return stack.getTag() != null;
	}

	public NBTTagCompound getTag()
	{
		return stack.getTag();
	}

	public void setTag(NBTTagCompound tag)
	{
		stack.setTag(tag);
	}
}
