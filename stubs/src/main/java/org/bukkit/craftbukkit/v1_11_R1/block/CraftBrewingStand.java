// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.craftbukkit.v1_11_R1.block;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class CraftBrewingStand extends CraftContainer
{
	public CraftBrewingStand(Block block, Material type)
	{
		super(block, type, 5);
	}
}
