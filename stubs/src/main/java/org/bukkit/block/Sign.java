// Stand-in for the Minecraft 1.11 server (see README); not the real class.
package org.bukkit.block;

import org.bukkit.Material;

public class Sign extends BlockState
{
	private final String[] lines = { "", "", "", "" };

	public Sign(Block block, Material type)
	{
		super(block, type);
	}

	public String getLine(int index)
	{
		return lines[index];
	}

	public void setLine(int index, String line)
	{
		lines[index] = line;
	}
}
