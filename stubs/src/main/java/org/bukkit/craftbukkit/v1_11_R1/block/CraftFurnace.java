// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit.v1_11_R1.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;

public class CraftFurnace extends Furnace
{
	public CraftFurnace(Block block, Material type)
	{
		super(block, type);
	}
}
