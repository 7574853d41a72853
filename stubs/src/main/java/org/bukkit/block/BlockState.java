// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftBrewingStand;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftChest;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftDispenser;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftDropper;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_11_R1.block.CraftHopper;

/** A block's type and data, and what its kind keeps; the block holds it, so changes are live. */
public class BlockState
{
	private final Block block;
	Material type;
	byte data;

	public BlockState(Block block, Material type)
	{
		this.block = block;
		this.type = type;
	}

	static BlockState create(Block block, Material type)
	{
		switch (type)
		{
		case FURNACE:
		case BURNING_FURNACE:
			return new CraftFurnace(block, type);
		case HOPPER:
			return new CraftHopper(block, type);
		case CHEST:
			return new CraftChest(block, type);
		case DISPENSER:
			return new CraftDispenser(block, type);
		case DROPPER:
			return new CraftDropper(block, type);
		case BREWING_STAND:
			return new CraftBrewingStand(block, type);
		case WALL_SIGN:
			return new Sign(block, type);
		default:
			return new BlockState(block, type);
		}
	}

	public Block getBlock()
	{
		return block;
	}

	public Material getType()
	{
		return type;
	}

	public boolean update()
	{
		return true;
	}

	public boolean update(boolean force)
	{
		return true;
	}
}
